/*
 * Stream choices with keys and labels; fromName converts stored names back to constants.
 */
package com.evnolin.gramwidget.widgetoptions;

import android.text.TextUtils;

import com.evnolin.gramwidget.R;

/**
 * Enumeration containing available
 * stream types, its labels, resources and
 * unique keys.
 */
public enum StreamType {

    PUBLIC_STREAM(0, R.string.typePublic),
    PRIVATE_STREAM(1, R.string.typePrivate),
    USERS_STREAM(2, R.string.typeUsers),
    TAGS_STREAM(3, R.string.typeTags),
    SELF_STREAM(4, R.string.typeSelf),
    LIKES_STREAM(5, R.string.typeLikes);

    /**
     * Compares against the constant name exactly, case included; null, empty or unknown names all
     * yield PUBLIC_STREAM, so callers never get null.
     */
    public static StreamType fromName(String name){

        if(!TextUtils.isEmpty(name)){
            for(StreamType streamType : StreamType.values()){
                if(streamType.toString().equals(name))
                    return streamType;
            }
        }

        return PUBLIC_STREAM;
    }

    /**
     * key is not used by fromName, which matches names only.
     */
    public int labelRes, key;

    private StreamType(int key, int labelRes){
        this.labelRes = labelRes;
        this.key = key;
    }
}
