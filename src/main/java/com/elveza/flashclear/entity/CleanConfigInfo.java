/*
 * Plain holder of four int settings, flash, out, hot and clear, with getters and setters and no
 * rules on their values.
 */
package com.elveza.flashclear.entity;

public class CleanConfigInfo {

    /**
     * Leaves all four settings at the int default 0.
     */
    public CleanConfigInfo(){
    }

    /**
     * Arguments map one-to-one in the order flash, out, hot, clear.
     */
    public CleanConfigInfo(int flash,int out,int hot,int clear){
        this.flash = flash;
        this.out = out;
        this.hot = hot;
        this.clear = clear;
    }
    private int flash;
    private int out;
    private int hot;
    private int clear;

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public int getOut() {
        return out;
    }

    public void setOut(int out) {
        this.out = out;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }



}
