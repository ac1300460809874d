package com.dorvinia.textro.model;

/**
 * Holds one component of a template: its type, position, size, font and four timing values. Every
 * field has a default, so a bare object reads as zeros and empty strings.
 */
public class ComponentInfo {

    private int COMPONENT_ID = 0;
    private int TEMPLATE_ID = 0;
    private int SEQUENCE = 0;
    private String COMPONENT_TYPE = "";
    /**
     * Position and size are stored as given, with no range or sign check. Their units come from
     * whoever builds the object.
     */
    private float POS_X = 0;
    private float POS_Y = 0;
    private float WIDTH = 0;
    private float HEIGHT = 0;
    /**
     * The timing values are stored as given. Nothing here orders them or rejects negative values.
     */
    private float START_TIME = 0;
    private float COMING_IN_TIME = 0;
    private float PAUSE_TIME = 0;
    private float GOING_OUT_TIME = 0;
    private String TEXT_FONT = "";

    public ComponentInfo() {

    }

    /**
     * COMPONENT_ID is not taken here and stays 0 until setCOMPONENT_ID is called.
     */
    public ComponentInfo(int TEMPLATE_ID, int SEQUENCE, String COMPONENT_TYPE, float POS_X, float POS_Y, float WIDTH, float HEIGHT, float START_TIME, float COMING_IN_TIME, float PAUSE_TIME, float GOING_OUT_TIME, String TEXT_FONT) {
        this.TEMPLATE_ID = TEMPLATE_ID;
        this.SEQUENCE = SEQUENCE;
        this.COMPONENT_TYPE = COMPONENT_TYPE;
        this.POS_X = POS_X;
        this.POS_Y = POS_Y;
        this.WIDTH = WIDTH;
        this.HEIGHT = HEIGHT;
        this.START_TIME = START_TIME;
        this.COMING_IN_TIME = COMING_IN_TIME;
        this.PAUSE_TIME = PAUSE_TIME;
        this.GOING_OUT_TIME = GOING_OUT_TIME;
        this.TEXT_FONT = TEXT_FONT;
    }



    public int getCOMPONENT_ID() {
        return COMPONENT_ID;
    }

    public void setCOMPONENT_ID(int COMPONENT_ID) {
        this.COMPONENT_ID = COMPONENT_ID;
    }

    public int getTEMPLATE_ID() {
        return TEMPLATE_ID;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.TEMPLATE_ID = TEMPLATE_ID;
    }

    public int getSEQUENCE() {
        return SEQUENCE;
    }

    public void setSEQUENCE(int SEQUENCE) {
        this.SEQUENCE = SEQUENCE;
    }

    public String getCOMPONENT_TYPE() {
        return COMPONENT_TYPE;
    }

    public void setCOMPONENT_TYPE(String COMPONENT_TYPE) {
        this.COMPONENT_TYPE = COMPONENT_TYPE;
    }

    public float getPOS_X() {
        return POS_X;
    }

    public void setPOS_X(float POS_X) {
        this.POS_X = POS_X;
    }

    public float getPOS_Y() {
        return POS_Y;
    }

    public void setPOS_Y(float POS_Y) {
        this.POS_Y = POS_Y;
    }

    public float getWIDTH() {
        return WIDTH;
    }

    public void setWIDTH(float WIDTH) {
        this.WIDTH = WIDTH;
    }

    public float getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(float HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public float getSTART_TIME() {
        return START_TIME;
    }

    public void setSTART_TIME(float START_TIME) {
        this.START_TIME = START_TIME;
    }

    public float getCOMING_IN_TIME() {
        return COMING_IN_TIME;
    }

    public void setCOMING_IN_TIME(float COMING_IN_TIME) {
        this.COMING_IN_TIME = COMING_IN_TIME;
    }

    public float getPAUSE_TIME() {
        return PAUSE_TIME;
    }

    public void setPAUSE_TIME(float PAUSE_TIME) {
        this.PAUSE_TIME = PAUSE_TIME;
    }

    public float getGOING_OUT_TIME() {
        return GOING_OUT_TIME;
    }

    public void setGOING_OUT_TIME(float GOING_OUT_TIME) {
        this.GOING_OUT_TIME = GOING_OUT_TIME;
    }

    public String getTEXT_FONT() {
        return TEXT_FONT;
    }

    public void setTEXT_FONT(String TEXT_FONT) {
        this.TEXT_FONT = TEXT_FONT;
    }
}
