package com.dorsalia.fragmentexample;

/**
 * One row of the My Studio lists: an output file (flag false) with its path in url and status true
 * for an audio file, or an ad row (flag true) whose obj holds the inflated ad View.
 */
public class Customlist_Fragment {

    public String url;
    public boolean status;
    private Object obj;
    private boolean flag;

    public Customlist_Fragment(String url, boolean status, boolean flag) {
        this.url = url;
        this.status = status;
        this.flag = flag;
    }

    public Customlist_Fragment(Object adView, boolean flag) {
        this.obj = adView;
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }
}
