/*
 * A Serializable list record with three parallel slots, each holding a flag, a value and a name.
 * The type passed to a constructor (TYPE_1, TYPE_2 or TYPE_3) decides which slot gets filled.
 * Other constructors set only a blank marker, or a selection with a note. The remaining state is
 * filled in through setters: checked, a progress bean, a date, count, rank, level and a visible
 * flag.
 */
package cn.pritenix.app.bean;

import java.io.Serializable;
import java.util.Date;

public class SleepRecord implements Serializable {


    /**
     * Fixing the serial version keeps previously serialized records readable after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;
    public static String EXTRA_KEY="EXTRA";

    public static String ID_KEY="ID";
    public static String POSITION_KEY="POSITION";

    /**
     * These codes choose the slot that the typed constructors fill. TYPE_1 maps to the "One"
     * fields, TYPE_2 to "Two" and TYPE_3 to "Three".
     */
    public static final int TYPE_1=1;
    public static final int TYPE_2=2;
    public static final int TYPE_3=3;
    private boolean flagOne;
    private int valueOne;
    private String nameOne;


    private boolean selected;
    private String note;

    private boolean flagTwo;
    private int valueTwo;
    private String nameTwo;

    private boolean flagThree;
    private int valueThree;
    private String nameThree;

    private boolean blank;

    private boolean checked;
    /**
     * Stays null until setProgress is called. None of the constructors sets it.
     */
    private AnaProgressBean progress;
    private Date date;
    /**
     * The count of this record starts at 0 and changes only through setCount.
     */
    private int count=0;

    private boolean pinned;

    private int rank;

    private int level;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The only flag that defaults to true. All the other booleans start false.
     */
    private boolean visible = true;



    /**
     * Sets only blank. Every other field keeps its default.
     */
    public SleepRecord(boolean flag){
        this.blank=flag;
    }

    /**
     * Fills only the slot chosen by type. For example, type 2 sets flagTwo, valueTwo and nameTwo,
     * while slots one and three stay false, 0 and null.
     */
    public SleepRecord(boolean flag,int v,String n,int type){
        switch (type){
            case TYPE_1:
                this.flagOne = flag;
                this.valueOne =v;
                this.nameOne =n;
                break;

            case TYPE_2:

                this.flagTwo=flag;
                this.valueTwo=v;
                this.nameTwo=n;
                break;
            case TYPE_3:
                this.flagThree=flag;
                this.valueThree=v;
                this.nameThree=n;
                break;
            // An unrecognized type fills no slot, so the record keeps all its defaults.
            default:
                new Throwable("type 参数错误");
                break;
        }

    }

    /**
     * Same slot selection as the four-argument constructor. The date is stored only for TYPE_1.
     * With TYPE_2 or TYPE_3, date stays null.
     */
    public SleepRecord(boolean flag,int v,String n,int type,Date date){
        switch (type){
            case TYPE_1:
                this.flagOne = flag;
                this.valueOne =v;
                this.nameOne =n;
                this.date=date;
                break;

            case TYPE_2:

                this.flagTwo=flag;
                this.valueTwo=v;
                this.nameTwo=n;
                break;
            case TYPE_3:
                this.flagThree=flag;
                this.valueThree=v;
                this.nameThree=n;
                break;
            default:
                new Throwable("type 参数错误");
                break;
        }

    }

    /**
     * Sets only selected and note. blank and the typed slots stay at their defaults.
     */
    public SleepRecord(boolean flag, String _note) {

        this.selected=flag;
        this.note=_note;
    }


    public boolean isFlagOne() {
        return flagOne;
    }

    public void setFlagOne(boolean flagOne) {
        this.flagOne = flagOne;
    }

    public int getValueOne() {
        return valueOne;
    }

    public void setValueOne(int valueOne) {
        this.valueOne = valueOne;
    }

    public String getNameOne() {
        return nameOne;
    }

    public void setNameOne(String nameOne) {
        this.nameOne = nameOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    public void setFlagTwo(boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public int getValueTwo() {
        return valueTwo;
    }

    public void setValueTwo(int valueTwo) {
        this.valueTwo = valueTwo;
    }

    public String getNameTwo() {
        return nameTwo;
    }

    public void setNameTwo(String nameTwo) {
        this.nameTwo = nameTwo;
    }

    public boolean isFlagThree() {
        return flagThree;
    }

    public void setFlagThree(boolean flagThree) {
        this.flagThree = flagThree;
    }

    public int getValueThree() {
        return valueThree;
    }

    public void setValueThree(int valueThree) {
        this.valueThree = valueThree;
    }

    public String getNameThree() {
        return nameThree;
    }

    public void setNameThree(String nameThree) {
        this.nameThree = nameThree;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isBlank() {
        return blank;
    }

    public void setBlank(boolean blank) {
        this.blank = blank;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public AnaProgressBean getProgress() {
        return progress;
    }

    public void setProgress(AnaProgressBean progress) {
        this.progress = progress;
    }

    /**
     * May be null. Only the TYPE_1 five-argument constructor and setDate assign it.
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * rank and level start at 0 and change only through their setters.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
