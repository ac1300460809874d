/*
 * Plain data holder for one colour option, whose public fields can be read and written directly or
 * through the upper-case getters and setters. Those accessors map onto fields with different
 * names: for example, getPUNCH_COLOR reads backgroundColor, getTEXTURE_TYPE reads animationSpeed
 * and getTHUMB reads animatedName. No method checks or converts a value, and no call order is
 * needed.
 */
package com.dorvinia.textro.model;

/**
 * Holds one colour option. Strings default to "" and ints to 0, so an unset field reads as empty
 * rather than null.
 */
public class ColorOption {

    /**
     * Each field is public, so a direct write and a setter change the same state.
     */
    public int id = 0;
    public String style = "";
    public String solidColor = "";
    public String gradientStart = "";
    public String gradientEnd = "";
    public String textColor = "";
    public String backgroundColor = "";
    public int animationSpeed = 0;
    public int sequence = 0;
    public String animatedName = "";

    /**
     * Leaves every field at its declared default.
     */
    public ColorOption() {

    }

    /**
     * SEQUENCE and THUMB are not taken here and keep their defaults of 0 and "" until their
     * setters are called. Colours are stored as strings exactly as given.
     */
    public ColorOption(int ID, String BACKGROUND_TYPE, String SOLID_COLOR, String START_COLOR, String END_COLOR, String TEXT_COLOR, String PUNCH_COLOR, int TEXTURE_TYPE) {
        this.id = ID;
        this.style = BACKGROUND_TYPE;
        this.solidColor = SOLID_COLOR;
        this.gradientStart = START_COLOR;
        this.gradientEnd = END_COLOR;
        this.textColor = TEXT_COLOR;
        // PUNCH_COLOR is stored in backgroundColor, so getPUNCH_COLOR and the backgroundColor
        // field are the same value.
        this.backgroundColor = PUNCH_COLOR;
        // TEXTURE_TYPE is stored in animationSpeed.
        this.animationSpeed = TEXTURE_TYPE;
    }

    public int getID() {
        return id;
    }

    public void setID(int ID) {
        this.id = ID;
    }

    /**
     * Returns style.
     */
    public String getBACKGROUND_TYPE() {
        return style;
    }

    public void setBACKGROUND_TYPE(String BACKGROUND_TYPE) {
        this.style = BACKGROUND_TYPE;
    }

    public String getSOLID_COLOR() {
        return solidColor;
    }

    public void setSOLID_COLOR(String SOLID_COLOR) {
        this.solidColor = SOLID_COLOR;
    }

    public String getSTART_COLOR() {
        return gradientStart;
    }

    public void setSTART_COLOR(String START_COLOR) {
        this.gradientStart = START_COLOR;
    }

    public String getEND_COLOR() {
        return gradientEnd;
    }

    public void setEND_COLOR(String END_COLOR) {
        this.gradientEnd = END_COLOR;
    }

    public String getTEXT_COLOR() {
        return textColor;
    }

    public void setTEXT_COLOR(String TEXT_COLOR) {
        this.textColor = TEXT_COLOR;
    }

    /**
     * Returns backgroundColor.
     */
    public String getPUNCH_COLOR() {
        return backgroundColor;
    }

    /**
     * Passing null replaces the "" default with null.
     */
    public void setPUNCH_COLOR(String PUNCH_COLOR) {
        this.backgroundColor = PUNCH_COLOR;
    }

    /**
     * Returns animationSpeed.
     */
    public int getTEXTURE_TYPE() {
        return animationSpeed;
    }

    public void setTEXTURE_TYPE(int TEXTURE_TYPE) {
        this.animationSpeed = TEXTURE_TYPE;
    }

    public int getSEQUENCE() {
        return sequence;
    }

    public void setSEQUENCE(int SEQUENCE) {
        this.sequence = SEQUENCE;
    }


    /**
     * Returns animatedName.
     */
    public String getTHUMB() {
        return animatedName;
    }

    public void setTHUMB(String THUMB) {
        this.animatedName = THUMB;
    }
}
