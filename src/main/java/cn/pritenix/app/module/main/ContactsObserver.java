/*
 * Content observer that BApplication registers on the contacts URI; it keeps a reference to the
 * application that created it.
 */
package cn.pritenix.app.module.main;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {

    final BApplication application;

    ContactsObserver(BApplication app, Handler handler) {
        super(handler);
        this.application = app;
    }

    @Override
    public void onChange(boolean selfChange) {
    }

}
