package com.dorvinia.textro.model;

/**
 * Holds one colour option. Strings default to "" and ints to 0, so an unset field reads as empty
 * rather than null.
 */
public class ColorOptionInfo {

    private int ID = 0;
    private String BACKGROUND_TYPE = "";
    private String SOLID_COLOR = "";
    private String START_COLOR = "";
    private String END_COLOR = "";
    private String TEXT_COLOR = "";
    private String PUNCH_COLOR = "";
    private int TEXTURE_TYPE = 0;
    private int SEQUENCE = 0;
    private String THUMB = "";

    public ColorOptionInfo() {

    }

    /**
     * SEQUENCE and THUMB are not taken here and keep their defaults of 0 and "" until their
     * setters are called. Colours are stored as strings exactly as given.
     */
    public ColorOptionInfo(int ID, String BACKGROUND_TYPE, String SOLID_COLOR, String START_COLOR, String END_COLOR, String TEXT_COLOR, String PUNCH_COLOR, int TEXTURE_TYPE) {
        this.ID = ID;
        this.BACKGROUND_TYPE = BACKGROUND_TYPE;
        this.SOLID_COLOR = SOLID_COLOR;
        this.START_COLOR = START_COLOR;
        this.END_COLOR = END_COLOR;
        this.TEXT_COLOR = TEXT_COLOR;
        this.PUNCH_COLOR = PUNCH_COLOR;
        this.TEXTURE_TYPE = TEXTURE_TYPE;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getBACKGROUND_TYPE() {
        return BACKGROUND_TYPE;
    }

    public void setBACKGROUND_TYPE(String BACKGROUND_TYPE) {
        this.BACKGROUND_TYPE = BACKGROUND_TYPE;
    }

    public String getSOLID_COLOR() {
        return SOLID_COLOR;
    }

    public void setSOLID_COLOR(String SOLID_COLOR) {
        this.SOLID_COLOR = SOLID_COLOR;
    }

    public String getSTART_COLOR() {
        return START_COLOR;
    }

    public void setSTART_COLOR(String START_COLOR) {
        this.START_COLOR = START_COLOR;
    }

    public String getEND_COLOR() {
        return END_COLOR;
    }

    public void setEND_COLOR(String END_COLOR) {
        this.END_COLOR = END_COLOR;
    }

    public String getTEXT_COLOR() {
        return TEXT_COLOR;
    }

    public void setTEXT_COLOR(String TEXT_COLOR) {
        this.TEXT_COLOR = TEXT_COLOR;
    }

    public String getPUNCH_COLOR() {
        return PUNCH_COLOR;
    }

    public void setPUNCH_COLOR(String PUNCH_COLOR) {
        this.PUNCH_COLOR = PUNCH_COLOR;
    }

    public int getTEXTURE_TYPE() {
        return TEXTURE_TYPE;
    }

    public void setTEXTURE_TYPE(int TEXTURE_TYPE) {
        this.TEXTURE_TYPE = TEXTURE_TYPE;
    }

    public int getSEQUENCE() {
        return SEQUENCE;
    }

    public void setSEQUENCE(int SEQUENCE) {
        this.SEQUENCE = SEQUENCE;
    }


    public String getTHUMB() {
        return THUMB;
    }

    public void setTHUMB(String THUMB) {
        this.THUMB = THUMB;
    }
}
