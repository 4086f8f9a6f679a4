/*
 * Edits a six-field business card, stores it in WatchSettings and writes it to NFC tags as a vCard
 * NDEF record, with an avatar picker alongside. Tapping a row opens editPopup, and onInput copies
 * the typed text into the matching TextView. The save button validates all six values, persists
 * them and sets cardSaved. Foreground dispatch, enabled in onResume, brings each discovered tag to
 * onNewIntent, which builds the vCard from the stored values and passes it to writeTag; the
 * outcome appears in the shared notification dialog. The avatar goes from camera or gallery
 * through cropImage to saveCroppedAvatar by way of onActivityResult.
 */
package cn.pritenix.app.module.play.nfc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pritenix.app.R;
import cn.pritenix.app.module.main.BaseActivity;
import cn.pritenix.app.util.InputDialog;
import cn.pritenix.app.util.PermissionHelper;
import cn.pritenix.app.view.CenterDialog;
import cn.pritenix.app.view.RoundImageView;
import cn.pritenix.app.view.SmartToolbar;
import com.smart.smartutils.config.WatchSettings;
import com.smart.smartutils.log.FileUtil;
import com.smart.smartutils.log.Logger;

import java.io.File;
import java.io.IOException;

public class NFCActivity extends BaseActivity implements View.OnClickListener, InputDialog.InputListener {

    private CenterDialog pickerDialog;

    /**
     * Request codes matched in onActivityResult. Camera and gallery results both go on to
     * cropImage, whose result comes back as REQUEST_CROP.
     */
    private static final int REQUEST_PICK_PHOTO = 0; // 选取照片
    private static final int REQUEST_CAMERA = 1; // 拍摄照片
    private static final int REQUEST_CROP = 2; // 裁剪照片
    private RoundImageView headImageView;
    private String headImagePath;
    private CenterDialog headImageDialog;
    private SmartToolbar toolbar;
    private InputDialog editPopup;
    /**
     * Matched in onRequestPermissionsResult, where a denial closes the screen.
     */
    private static final int  PERMISSION_REQUEST_CAMERA = 4;
    private ImageView helpImage;

    /**
     * The three dispatch arguments are built in initViews only when an adapter exists, and they
     * are passed to enableForegroundDispatch on each resume.
     */
    private PendingIntent pendingIntent;
    private NfcAdapter nfcAdapter;
    private IntentFilter[] filters;
    private String[][] techLists;
    /**
     * Lets onResume parse the launching intent once; tags found later arrive through onNewIntent
     * instead.
     */
    private boolean firstResume = true;
    private TextView hintText;
    private CenterDialog inputDialog;
    private EditText edit;
    private TextView nametext;
    private TextView teltext;
    private TextView emailtext;
    private TextView commtext;
    private TextView addresstext;
    private TextView webtext;
    /**
     * True after a successful save, or at start when a stored name is non-empty. onNewIntent
     * writes to a tag only while it is set.
     */
    private boolean cardSaved;
    private TextView save;
    private final String emailPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    /**
     * Set when a camera result arrives and deleted once the crop result has been saved; it stays
     * null on the gallery path.
     */
    private File tempFile = null;
    private Dialog dialog;
    private TextView nfcText;
    private ImageView nfcImage;
    public static final String EDIT_REQUEST_KEY = "REQUEST_KEY_OF_EDIT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
        // initViews must run first, because bindListeners calls editPopup.setListener and
        // editPopup is created in initViews.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        // Each row opens editPopup with its own id, and onInput uses that id to pick which
        // TextView to fill.
        findViewById(R.id.ll_namelayout).setOnClickListener(this);
        findViewById(R.id.ll_tellayout).setOnClickListener(this);
        findViewById(R.id.ll_emaillayout).setOnClickListener(this);
        findViewById(R.id.ll_commlayout).setOnClickListener(this);
        findViewById(R.id.ll_web).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        editPopup.setListener(this);
    }
    private void initViews() {
        // Created before the NFC check, so bindListeners still finds it when the screen is closing
        // for lack of an adapter.
        editPopup = new InputDialog(this,R.layout.dialog_nfc_edit);

        // 保存
        save = (TextView) findViewById(R.id.iv_keep2);
        save.setOnClickListener(this);
        // 头像设置:
        headImageView = (RoundImageView) findViewById(R.id.main_3_left_head_image);
        headImageView.setOnClickListener(this);
        // A stored path is shown as a URI; when there is none, the default picture is used.
        headImagePath = WatchSettings.getInstance().getUserInfoHeadImageUrl();
        if (headImagePath != null) {
            headImageView.setImageURI(Uri.parse(headImagePath));
        } else if (headImagePath == null) {
            headImageView.setImageResource(R.drawable.personal_data_img_me);
        }
        // No adapter means the device has no NFC, and the screen closes. Everything set up in the
        // else branch, including the field views and dialogs, exists only when an adapter is present.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter == null) {
            Toast.makeText(this, getString(R.string.nfc_nonfc),
                    Toast.LENGTH_SHORT).show();
            finish();
            overridePendingTransition(0, R.anim.activity_finish);
        } else {
            if (!nfcAdapter.isEnabled()) {
                Toast.makeText(this, getString(R.string.nfc_noopen),
                        Toast.LENGTH_SHORT).show();
                startActivityForResult(
                        new Intent(Settings.ACTION_NFC_SETTINGS), 0);
            }

            // FLAG_ACTIVITY_SINGLE_TOP means a tag seen while this activity is on top reaches
            // onNewIntent of this instance instead of starting a new one.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                    getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

            IntentFilter techFilter = new IntentFilter(
                    NfcAdapter.ACTION_TECH_DISCOVERED);
            techFilter.addCategory("*/*");

            filters = new IntentFilter[]{techFilter};

            // Each inner array names one technology, so a tag that offers any one of them matches
            // the dispatch.
            this.techLists = new String[][]{
                    new String[]{MifareClassic.class.getName()},
                    new String[]{NfcA.class.getName()},
                    new String[]{NfcB.class.getName()},
                    new String[]{NfcF.class.getName()},
                    new String[]{NfcV.class.getName()},
                    new String[]{MifareClassic.class.getName()},};

            // Its confirm button is handled in onClick, which reads the target field from the edit
            // box's tag.
            inputDialog = new CenterDialog(this, 0, 0,
                    R.layout.dialog_input, R.style.Theme_dialog,
                    Gravity.CENTER, 0);

            edit = (EditText) inputDialog.findViewById(R.id.et_dialog_input_edit);
            inputDialog.findViewById(R.id.dialog_input_cancel).setOnClickListener(this);
            inputDialog.findViewById(R.id.dialog_input_confrim).setOnClickListener(this);
            nametext = (TextView) findViewById(R.id.et_nameText);
            teltext = (TextView) findViewById(R.id.et_telText);
            emailtext = (TextView) findViewById(R.id.et_emailText);
            commtext = (TextView) findViewById(R.id.et_commText);
            addresstext = (TextView) findViewById(R.id.et_addressText);
            webtext = (TextView) findViewById(R.id.et_webText);
            nametext.setText(WatchSettings.getInstance().getNfcName());
            teltext.setText(WatchSettings.getInstance().getNfcTel());
            emailtext.setText(WatchSettings.getInstance().getNfcEmail());
            commtext.setText(WatchSettings.getInstance().getNfcComm());
            addresstext.setText(WatchSettings.getInstance().getNfcAddress());
            webtext.setText(WatchSettings.getInstance().getNfcWeb());

            // toString never returns null, so only the length decides whether a stored card
            // exists. When one does, tags can be written without pressing save again.
            if (nametext.getText().toString() != null
                    && nametext.getText().toString().length() > 0) {
                cardSaved = true;
            }
            // One dialog serves both the save confirmation and every write result; nfcImage and
            // nfcText are swapped for each message.
            dialog = new Dialog(this, R.style.Theme_dialog);
            dialog.setContentView(R.layout.nfc_notifly);
            nfcText = (TextView) dialog.findViewById(R.id.nfc_notifly_text);
            dialog.findViewById(R.id.nfc_notifly_confrim).setOnClickListener(this);
            nfcImage = (ImageView) dialog.findViewById(R.id.nfc_notifly_image);
            toolbar = (SmartToolbar) findViewById(R.id.nfc_title);
            toolbar.setTittle(getString(R.string.nfc_title));

            // 左上角返回按钮
            LayoutInflater inflater = LayoutInflater.from(this);
            View back = inflater.inflate(R.layout.back_layout, null);
            toolbar.addLeftView(back);

            helpImage = (ImageView) findViewById(R.id.iv_help);
            helpImage.setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开启前台调度系统
        if (nfcAdapter != null) {
            // Gives this activity first claim on tags while it is in front. The call is skipped
            // without an adapter, since initViews then built none of its arguments.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, techLists);
        }
        // 首次进入时解析启动Intent中的NDEF数据
        if (firstResume) {
            String action = getIntent().getAction();
            // Only a tag-launched start is parsed, and the resulting text is only logged.
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
                String records = parseNdefText(getIntent());
                Logger.log("NFCActivity result:" + records);
            }
            firstResume = false;
        }
        // Requested on every resume; the answer is handled in onRequestPermissionsResult.
        PermissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA},PERMISSION_REQUEST_CAMERA,this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PERMISSION_REQUEST_CAMERA == requestCode){
            // An empty result array, which arrives when the request is interrupted, is treated
            // like a denial and closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            }else {
                finish();
            }
            return;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String records;
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
            records = parseNdefText(intent);
            Logger.log("NFCActivity result:" + records);
        }
        // The vCard is built from the values in WatchSettings, not from the TextViews, so edits
        // made since the last save are not written.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())
                && cardSaved) {
            Tag tagFromIntent = intent
                    .getParcelableExtra(NfcAdapter.EXTRA_TAG);
            NdefMessage msg = createVCardMessage(WatchSettings.getInstance().getNfcName(), WatchSettings.getInstance().getNfcTel(), WatchSettings.getInstance().getNfcEmail(), WatchSettings.getInstance().getNfcComm(), WatchSettings.getInstance().getNfcAddress(), WatchSettings.getInstance().getNfcWeb());
            if (msg != null) {
                writeTag(msg, tagFromIntent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result skips all handling, whatever its request code.
        if (resultCode == Activity.RESULT_CANCELED) {
        } else {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    // In onClick the camera was told to write to this same external-storage path,
                    // so the photo is read back from there.
                    tempFile = new File(Environment.getExternalStorageDirectory(),
                            FACE_IMAGE_FILE_NAME);
                    cropImage(Uri.fromFile(tempFile));
                    break;
                case REQUEST_CROP:        // 修改头像
                    // Because cropImage sets return-data, the cropped bitmap comes back in the
                    // extras. After it is saved, the camera photo is no longer needed.
                    if (intent != null) {
                        saveCroppedAvatar(intent);
                        if (tempFile != null) {
                            tempFile.delete();
                        }
                    }
                    break;
                case REQUEST_PICK_PHOTO: // 选取照片
                    // The gallery returns the chosen image's URI as the result data.
                    Uri uri = intent.getData();
                    cropImage(uri);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
        System.gc();
    }

    private static final String FACE_IMAGE_FILE_NAME = "faceImage.jpg"; // 头像文件名称

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_help://帮助说明界面
                startActivity(new Intent(this, NFCguideActivity.class));
                break;
            case R.id.iv_keep2://保存
                // Fields are checked in screen order. The first empty one shows its toast and
                // break leaves the switch, so none of the values is stored.
                String name = nametext.getText().toString().trim();//姓名
                if (name == null || name.length() == 0) {
                    Toast.makeText(this, getString(R.string.nfc_noname),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                String tel = teltext.getText().toString().trim();//电话
                if (tel == null || tel.length() == 0) {
                    Toast.makeText(this, getString(R.string.nfc_notel),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                String email = emailtext.getText().toString().trim();//邮箱
                if (email == null || email.length() == 0) {
                    Toast.makeText(this, getString(R.string.nfc_noemail),
                            Toast.LENGTH_SHORT).show();
                    break;
                } else if(!email.matches(emailPattern)) {
                    // An email that is present but does not fit emailPattern gets the same toast
                    // as an empty one.
                    Toast.makeText(this, getString(R.string.nfc_noemail),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                String comm = commtext.getText().toString().trim();//公司(学校)
                if (comm == null || comm.length() == 0) {
                    Toast.makeText(this, getString(R.string.nfc_nocomm),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                String adress = addresstext.getText().toString().trim();//地址
                if (adress == null || adress.length() == 0) {
                    Toast.makeText(this, getString(R.string.nfc_noaddress),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                String web = webtext.getText().toString().trim();//网址
                if (web == null || web.length() == 0) {
                    Toast.makeText(this, getString(R.string.nfc_noweb),
                            Toast.LENGTH_SHORT).show();
                    break;
                }

                // All six values are stored only after every check passes. Setting cardSaved then
                // lets the next tag receive them.
                WatchSettings.getInstance().setNfcName(name);
                WatchSettings.getInstance().setNfcTel(tel);
                WatchSettings.getInstance().setNfcEmail(email);
                WatchSettings.getInstance().setNfcComm(comm);
                WatchSettings.getInstance().setNfcAddress(adress);
                WatchSettings.getInstance().setNfcWeb(web);
                // Reuses the notification dialog to confirm the save before any tag is written.
                nfcImage.setImageResource(R.drawable.nfc_notiflly_to_1);
                nfcText.setText(R.string.nfc_notifly_to);
                dialog.show();
                cardSaved = true;
                break;
            case R.id.main_3_left_head_image://用户头像
                // A new dialog is built on each tap, and its three buttons route back into this
                // onClick.
                headImageDialog = new CenterDialog(this, 300,
                        300, R.layout.user_info_edit_headimage_set,
                        R.style.Theme_dialog, Gravity.BOTTOM);
                headImageDialog.findViewById(R.id.tv_head_image_camera).setOnClickListener(this);
                headImageDialog.findViewById(R.id.tv_head_image_cancel).setOnClickListener(this);
                headImageDialog.findViewById(R.id.tv_head_image_photo).setOnClickListener(this);
                headImageDialog.show();
                break;
            case R.id.ll_namelayout://姓名栏
                // Editing any row shows the save button. The row id goes to showWithHint so
                // onInput knows which TextView to fill. The name row passes 12 and the phone row
                // 18 to setMaxLength; the other rows pass Integer.MAX_VALUE.
                save.setVisibility(View.VISIBLE);
                editPopup.showWithHint(nametext.getHint().toString(),R.id.ll_namelayout);
                editPopup.setMaxLength(12);
                editPopup.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.ll_tellayout://电话栏
                save.setVisibility(View.VISIBLE);
                editPopup.showWithHint(teltext.getHint().toString(),R.id.ll_tellayout);
                editPopup.setMaxLength(18);
                editPopup.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case R.id.ll_emaillayout://邮箱栏
                save.setVisibility(View.VISIBLE);
                editPopup.showWithHint(emailtext.getHint().toString(),R.id.ll_emaillayout);
                editPopup.setMaxLength(Integer.MAX_VALUE);
                editPopup.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case R.id.ll_commlayout://公司(学校)栏
                save.setVisibility(View.VISIBLE);
                editPopup.setMaxLength(Integer.MAX_VALUE);
                editPopup.showWithHint(commtext.getHint().toString(),R.id.ll_commlayout);
                editPopup.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.ll_address://地址栏
                save.setVisibility(View.VISIBLE);
                editPopup.setMaxLength(Integer.MAX_VALUE);
                editPopup.showWithHint(addresstext.getHint().toString(),R.id.ll_address);
                editPopup.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.ll_web://网址栏
                save.setVisibility(View.VISIBLE);
                editPopup.setMaxLength(Integer.MAX_VALUE);
                editPopup.showWithHint(webtext.getHint().toString(),R.id.ll_web);
                editPopup.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.dialog_input_cancel://dialog:取消按钮
                inputDialog.dismiss();
                break;
            case R.id.dialog_input_confrim://dialog:确认按钮
                inputDialog.dismiss();
                // The tag is cast and unboxed, so it must hold an Integer field id. Only the name,
                // phone, email and company ids are mapped; any other id leaves every field as it
                // was.
                int tag = (Integer) edit.getTag();
                switch (tag) {
                    case R.id.et_nameText:
                        nametext.setText(edit.getText());
                        break;
                    case R.id.et_telText:
                        teltext.setText(edit.getText());
                        break;
                    case R.id.et_emailText:
                        emailtext.setText(edit.getText());
                        break;
                    case R.id.et_commText:
                        commtext.setText(edit.getText());
                        break;
                }
                break;
            case R.id.nfc_notifly_confrim://提示框_确定
                dialog.dismiss();
                break;
            case R.id.tv_head_image_camera: {//拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full photo to external storage under
                // FACE_IMAGE_FILE_NAME, where onActivityResult picks it up.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
                        Environment.getExternalStorageDirectory(), FACE_IMAGE_FILE_NAME)));
                startActivityForResult(intent, REQUEST_CAMERA);
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                headImageDialog.dismiss();
                break;
            }
            case R.id.tv_head_image_photo: {//打开相册
                // ACTION_PICK with an image type lets the user choose an existing image, and the
                // result's data URI goes to cropImage.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_PHOTO);
                headImageDialog.dismiss();
                break;
            }
            case R.id.tv_head_image_cancel:
                headImageDialog.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 解析NDEF数据，返回第一条消息中第一条记录的载荷文本
     */
    private String parseNdefText(Intent intent) {
        // Only NDEF-formatted tags carry this extra, so other tags give null. The payload bytes
        // are decoded with the platform default charset. For a well-known text record, the
        // returned string therefore starts with the status byte and the language code, such as
        // "en", before the text itself.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMsgs == null) {
            return null;
        }
        // An NdefMessage cannot hold zero records, so records[0] exists once a message is present.
        NdefMessage msg = (NdefMessage) rawMsgs[0];
        NdefRecord[] records = msg.getRecords();
        // 第一条记录
        NdefRecord ndefRecord = records[0];
        String tagInfo = new String(ndefRecord.getPayload());
        return tagInfo;
    }

    /**
     * Returns null for an empty string. Otherwise it returns one MIME-media record whose type
     * field holds the smart-poster type bytes and whose payload is the raw string bytes.
     */
    private NdefMessage createSmartPosterMessage(String uriString) {
        NdefMessage message = null;
        byte[] uriField = uriString.getBytes();
        if (uriString.equals("")) {
            return null;
        } else {
            NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
                    NdefRecord.RTD_SMART_POSTER, new byte[0], uriField);
            message = new NdefMessage(new NdefRecord[]{record});
        }
        return message;
    }


    /**
     * Builds the card text with one property per line, separated by "\n"; for example, the name
     * "Ann" becomes the line "FN:Ann". A null value is appended as the text "null". The text is
     * encoded with the default charset and wrapped in a single text/vcard MIME record with an
     * empty id.
     */
    private NdefMessage createVCardMessage(String name, String tel, String email, String comm, String address, String web) {
        StringBuilder vCard = new StringBuilder("BEGIN:VCARD\n");
        vCard.append("VERSION:3.0\n");
        vCard.append("FN:").append(name).append("\n");
        vCard.append("ORG:").append(comm).append("\n");
        vCard.append("TEL:").append(tel).append("\n");
        vCard.append("EMAIL:").append(email).append("\n");
        vCard.append("ADR:").append(address).append("\n");
        vCard.append("WEB:").append(web).append("\n");
        vCard.append("END:VCARD");
        byte[] textBytes = vCard.toString().getBytes();
        NdefRecord vCardRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, "text/vcard".getBytes(),
                new byte[]{}, textBytes);
        return new NdefMessage(vCardRecord);
    }

    /**
     * Wraps caller-supplied vCard text, unchanged, in the same kind of single text/vcard record.
     */
    private NdefMessage createRawVCardMessage(String vCardDescription) {
        // Create mime record
        byte[] textBytes = vCardDescription.getBytes();
        NdefRecord vCardRecord = new NdefRecord(
                NdefRecord.TNF_MIME_MEDIA, "text/vcard".getBytes(),
                new byte[]{}, textBytes);
        return new NdefMessage(vCardRecord);
    }

    @SuppressLint("DefaultLocale")
    private NdefMessage createUriMessage(String uri) {
        String url = uri.toLowerCase();
        NdefRecord record = NdefRecord.createUri(url.startsWith("http://") ? url : "http://" + url);
        return new NdefMessage(new NdefRecord[]{record});
    }

    boolean writeTag(NdefMessage message, Tag tag) {

        boolean result = false;

        // The size of the whole serialized message is what has to fit within the tag's maximum
        // NDEF size.
        int size = message.toByteArray().length;
        String mess = "";
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                try {
                // Once connected, the finally block closes the connection on every exit from this
                // try, including the early returns.
                ndef.connect();
                if (!ndef.isWritable()) {
                    result = false;
                    showWriteResult(getString(R.string.nfc_no_write), false);
                    return result;
                }
                // A message too large for the tag shows the size message and falls through to the
                // final return, with result still false.
                if (ndef.getMaxSize() < size) {
                    mess = getString(R.string.nfc_tag_big);
                    showWriteResult(mess, false);
                } else {
                    ndef.writeNdefMessage(message);
                    result = true;
                    mess = getString(R.string.nfc_write_succee);
                    showWriteResult(mess, true);
                    return result;
                }
                } finally {
                    try {
                        ndef.close();
                    } catch (IOException e) {
                    }
                }
            } else {
                // A tag that lacks NDEF but can be formatted is formatted with the message written
                // in the same step. A tag that offers neither shows nfc_write_error4.
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(message);
                        result = true;
                        mess = getString(R.string.nfc_write_error1);
                        showWriteResult(mess, false);
                        return result;
                    } catch (IOException e) {
                        result = false;
                        mess = getString(R.string.nfc_write_error2);
                        showWriteResult(mess, false);
                        return result;
                    }
                } else {
                    result = false;
                    mess = getString(R.string.nfc_write_error4);
                    showWriteResult(mess, false);
                    return result;
                }
            }
        } catch (Exception e) {
            // Catches failures from the NDEF path, such as a tag removed mid-write, and shows
            // nfc_write_fail.
            result = false;
            mess = getString(R.string.nfc_write_fail);
            showWriteResult(mess, false);
        }

        return result;

    }

    private void showWriteResult(String result, boolean isSucceed) {
        nfcImage.setImageResource(isSucceed ? R.drawable.nfc_notifly_yes : R.drawable.nfc_notifly_no);
        nfcText.setText(result);
        // If the dialog is already open, only its image and text change, so a second tag updates
        // the visible result in place.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void cropImage(Uri uri) {
        // A null uri is only logged; the crop intent is still sent.
        if (uri == null) {
            Logger.log("tag", "The uri is not exist.");
        }
        // Asks for a 1:1 frame and a 320 by 320 output. return-data asks the cropper to return the
        // bitmap in the extras under "data", which is where saveCroppedAvatar reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 当crop为true时，可以设置裁剪的图片宽高
        intent.putExtra("crop", "true");
        // 宽高框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        // If no app handles the crop action, the exception is dropped and no REQUEST_CROP result
        // arrives.
        try{
            startActivityForResult(intent, REQUEST_CROP);
        }catch (Exception e){}
    }

    private void saveCroppedAvatar(Intent picture) {
        Bundle extras = picture.getExtras();
        // The avatar path in WatchSettings becomes whatever FileUtil.saveBitmapToGallery returns.
        // headImagePath is not updated, so the log line shows the path loaded at start.
        if (extras != null) {
            Bitmap bitMap = extras.getParcelable("data");
            headImageView.setImageBitmap(bitMap); // 显示图片
            WatchSettings.getInstance().setUserInfoHeadImageUrl(FileUtil.saveBitmapToGallery(this, bitMap));
            Logger.log(headImagePath + "*****传过来的图片地址*********");
        }
    }

    /**
     * Receives the row id that was given to showWithHint and only updates that TextView; nothing
     * is persisted until save passes validation.
     */
    @Override
    public void onInput(int id, String content) {
        switch (id){
            case R.id.ll_namelayout:
                nametext.setText(content);
                break;
            case R.id.ll_tellayout:
                teltext.setText(content);
                break;
            case R.id.ll_emaillayout:
                emailtext.setText(content);
                break;
            case R.id.ll_commlayout:
                commtext.setText(content);
                break;
            case R.id.ll_address:
                addresstext.setText(content);
                break;
            case R.id.ll_web:
                webtext.setText(content);
                break;
            default:
                break;
        }
    }
}
