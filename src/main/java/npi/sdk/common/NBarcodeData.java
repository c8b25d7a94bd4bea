/*
 * Holds one barcode font's encoding settings as plain mutable fields that start at fixed defaults
 * and change only through their setters. The 1D/2D flag and the index are fixed when the object is
 * built. Height is the one default that depends on the flag.
 */
package npi.sdk.common;

/**
 * The settings of one barcode font of NBarcodeInf.inf.
 * <p>The defaults let a font with no keys encode: 1D type 0, width 2, height 60;
 * 2D type 0 (QR), size 3, height 1, error 0.</p>
 */
public class NBarcodeData {

    /** true: 1D font, false: 2D font */
    private final boolean flg1DBarcode;
    /** Number of the font within its group, from 1 */
    private final int index;

    private int type = 0;
    private int width = 2;
    /**
     * Height has no initializer because its default depends on flg1DBarcode, so the constructor
     * sets it.
     */
    private int height;
    private int hri = 0;
    private int hexMode = 0;
    private int rotate = 0;
    private int startbit = 0;
    private int stopbit = 0;
    /**
     * Stays null unless a setter gives a name, so callers must allow for no file name.
     */
    private String fileName = null;
    /**
     * Size 3 and error 0 are the 2D defaults from the class comment, but a 1D font keeps them as
     * well, because nothing clears them.
     */
    private int size = 3;
    private int error = 0;

    public NBarcodeData(boolean flg1D, int index) {
        this.flg1DBarcode = flg1D;
        this.index = index;
        // For example, new NBarcodeData(true, 1) starts with height 60 and new NBarcodeData(false,
        // 1) with height 1.
        this.height = flg1D ? 60 : 1;
    }

    public boolean getFlg1DBarcode() {
        return flg1DBarcode;
    }

    public int getType() {
        return type;
    }

    /**
     * None of the setters checks its value, so any range rule must be enforced by the code that
     * fills this object.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHRI() {
        return hri;
    }

    public void setHRI(int hri) {
        this.hri = hri;
    }

    public int getHexMode() {
        return hexMode;
    }

    public void setHexMode(int hexMode) {
        this.hexMode = hexMode;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getStartbit() {
        return startbit;
    }

    public void setStartbit(int startbit) {
        this.startbit = startbit;
    }

    public int getStopbit() {
        return stopbit;
    }

    public void setStopbit(int stopbit) {
        this.stopbit = stopbit;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
