package cn.pritenix.app;

/**
 * The styleable attribute arrays the custom views read by position, taken from R.styleable
 * (declared in res/values/attrs.xml in the order the views index them).
 */
public final class AttrIds {

    private AttrIds() {
    }

    public static final class SmartStyleable {

        private SmartStyleable() {
        }

        /** 0 gradient start colour, 1 gradient end colour, 2 axis colour. */
        public static final int[] SmartAnalysisView = R.styleable.SmartAnalysisView;

        /** 0-3 outer, middle, inner and indicator widths; 4-7 outer, middle, inner and progress colours. */
        public static final int[] SmartRingsView = R.styleable.SmartRingsView;

        /**
         * 0 ring colour, 1 progress colour, 2 ring width, 3 text colour, 4 text size, 5 max,
         * 6 text visible, 7 text mode.
         */
        public static final int[] UpdateOTA_View = R.styleable.UpdateOTA_View;

        /** 0 auto fit (boolean). */
        public static final int[] SM_AUTO_FIT = R.styleable.SM_AUTO_FIT;
    }
}
