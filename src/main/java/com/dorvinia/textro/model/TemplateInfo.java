package com.dorvinia.textro.model;

/**
 * Holds one template's name, thumbnail, colour option id and sequence.
 */
public class TemplateInfo {

    private int TEMPLATE_ID;
    private String NAME = "";
    private String THUMB = "";
    private int COLOR_OPTION_ID = 0;
    private int SEQUENCE = 0;

    public TemplateInfo() {

    }

    /**
     * TEMPLATE_ID and SEQUENCE are not taken here and stay 0 until their setters are called. THUMB
     * stays "".
     */
    public TemplateInfo(String NAME, int COLOR_OPTION_ID) {
        this.NAME = NAME;
        this.COLOR_OPTION_ID = COLOR_OPTION_ID;
    }


    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public int getCOLOR_OPTION_ID() {
        return COLOR_OPTION_ID;
    }

    public void setCOLOR_OPTION_ID(int COLOR_OPTION_ID) {
        this.COLOR_OPTION_ID = COLOR_OPTION_ID;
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
