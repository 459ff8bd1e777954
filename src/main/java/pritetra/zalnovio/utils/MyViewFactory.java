package pritetra.zalnovio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * The factory the lobby, game and profile screens set on their cloned inflaters. It creates no
 * view itself: returning null lets the inflater (and any factory it already had) create each one.
 */
public class MyViewFactory implements LayoutInflater.Factory {

    private static MyViewFactory instance;

    private MyViewFactory() {
    }

    public static MyViewFactory getInstance() {
        if (instance == null)
            instance = new MyViewFactory();
        return instance;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }
}
