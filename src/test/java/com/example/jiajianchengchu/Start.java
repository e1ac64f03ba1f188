package com.example.jiajianchengchu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** Starts the app as a phone does and prints what the home screen shows (see README). */
public class Start extends AppTest {
    @Test
    public void home() {
        print(start().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
