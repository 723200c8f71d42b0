package com.lannedor.mbank;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lannedor.mbank.component.BaseActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartRun): starts the server stand-in and the app in Robolectric
 * from SplashActivity, says which screen shows and saves it to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends AppTest {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.baseUrl());
        BaseActivity activity = launch();
        idle(2000);
        System.out.println("showing: " + activity.getClass().getSimpleName() + " / "
                + (page(activity) == null ? "-" : page(activity).getClass().getSimpleName()));
        View v = activity.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved target/screen.png");
    }
}
