/*
 * Holds the layout, timing and font of one template element in public fields, each also reached
 * through a getter/setter pair whose upper-case name can differ from the field it uses. The class
 * does no checks or conversion, so a value read back is the value last stored.
 */
package com.dorvinia.textro.model;

public class TemplateElement {

    /**
     * The twelve-argument constructor does not set componentId, so it stays 0 until
     * setCOMPONENT_ID is called.
     */
    public int componentId = 0;
    public int templateId = 0;
    public int sequence = 0;
    public String type = "";
    public float x = 0;
    public float y = 0;
    public float width = 0;
    public float height = 0;
    public float startTime = 0;
    /**
     * step, hold and fade are the fields behind get/setCOMING_IN_TIME, get/setPAUSE_TIME and
     * get/setGOING_OUT_TIME respectively, so search by field name when tracing these values.
     */
    public float step = 0;
    public float hold = 0;
    public float fade = 0;
    public String fontName = "";

    public TemplateElement() {

    }

    /**
     * Stores each argument in the field its matching accessor uses, for example COMING_IN_TIME
     * into step and TEXT_FONT into fontName; componentId keeps its default of 0.
     */
    public TemplateElement(int TEMPLATE_ID, int SEQUENCE, String COMPONENT_TYPE, float POS_X, float POS_Y, float WIDTH, float HEIGHT, float START_TIME, float COMING_IN_TIME, float PAUSE_TIME, float GOING_OUT_TIME, String TEXT_FONT) {
        this.templateId = TEMPLATE_ID;
        this.sequence = SEQUENCE;
        this.type = COMPONENT_TYPE;
        this.x = POS_X;
        this.y = POS_Y;
        this.width = WIDTH;
        this.height = HEIGHT;
        this.startTime = START_TIME;
        this.step = COMING_IN_TIME;
        this.hold = PAUSE_TIME;
        this.fade = GOING_OUT_TIME;
        this.fontName = TEXT_FONT;
    }



    public int getCOMPONENT_ID() {
        return componentId;
    }

    public void setCOMPONENT_ID(int COMPONENT_ID) {
        this.componentId = COMPONENT_ID;
    }

    public int getTEMPLATE_ID() {
        return templateId;
    }

    public void setTEMPLATE_ID(int TEMPLATE_ID) {
        this.templateId = TEMPLATE_ID;
    }

    public int getSEQUENCE() {
        return sequence;
    }

    public void setSEQUENCE(int SEQUENCE) {
        this.sequence = SEQUENCE;
    }

    public String getCOMPONENT_TYPE() {
        return type;
    }

    public void setCOMPONENT_TYPE(String COMPONENT_TYPE) {
        this.type = COMPONENT_TYPE;
    }

    public float getPOS_X() {
        return x;
    }

    public void setPOS_X(float POS_X) {
        this.x = POS_X;
    }

    public float getPOS_Y() {
        return y;
    }

    public void setPOS_Y(float POS_Y) {
        this.y = POS_Y;
    }

    public float getWIDTH() {
        return width;
    }

    public void setWIDTH(float WIDTH) {
        this.width = WIDTH;
    }

    public float getHEIGHT() {
        return height;
    }

    public void setHEIGHT(float HEIGHT) {
        this.height = HEIGHT;
    }

    public float getSTART_TIME() {
        return startTime;
    }

    public void setSTART_TIME(float START_TIME) {
        this.startTime = START_TIME;
    }

    /**
     * Returns step, the same value the constructor took as COMING_IN_TIME.
     */
    public float getCOMING_IN_TIME() {
        return step;
    }

    public void setCOMING_IN_TIME(float COMING_IN_TIME) {
        this.step = COMING_IN_TIME;
    }

    public float getPAUSE_TIME() {
        return hold;
    }

    public void setPAUSE_TIME(float PAUSE_TIME) {
        this.hold = PAUSE_TIME;
    }

    public float getGOING_OUT_TIME() {
        return fade;
    }

    public void setGOING_OUT_TIME(float GOING_OUT_TIME) {
        this.fade = GOING_OUT_TIME;
    }

    public String getTEXT_FONT() {
        return fontName;
    }

    public void setTEXT_FONT(String TEXT_FONT) {
        this.fontName = TEXT_FONT;
    }
}
