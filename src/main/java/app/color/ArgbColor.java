/*
 * Holds one color as 0–255 RGB channels, a derived HsvColor and a 0–255 alpha, and keeps the two
 * color forms in step. Methods that take RGB recompute hsv from rgb, while addSaturation and
 * addValue change hsv first and then rebuild rgb from it. The float getters and setters map 0–255
 * onto 0–1, and Gson stores the three fields under short keys.
 */
package app.color;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;

import game.render.GameView;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArgbColor implements Serializable {
    @SerializedName("rgb")
    private RgbColor rgb;
    @SerializedName("hsv")
    private HsvColor hsv;
    @SerializedName("a")
    private int alpha;

    public ArgbColor(int resource) {
        rgb = new RgbColor(0, 0, 0);
        hsv = new HsvColor(0, 0, 0);
        // Reads a packed color from the app resources; API 23 and later use the overload with a
        // theme argument, passed here as null.
        Resources res = GameView.getRisorse();
        int intButtonColor;
        if (Build.VERSION.SDK_INT >= 23) {
            intButtonColor = res.getColor(resource, null);
        } else {
            intButtonColor = res.getColor(resource);
        }
        rgb.setRed(Color.red(intButtonColor));
        rgb.setGreen(Color.green(intButtonColor));
        rgb.setBlue(Color.blue(intButtonColor));
        alpha = Color.alpha(intButtonColor);
        // hsv is derived last, only after all three RGB channels have been set.
        hsv.setFromRgb(rgb);
    }

    /**
     * Overwrites the existing rgb and hsv objects in place instead of replacing them, so anything
     * holding those objects sees the new values.
     */
    public void copyFrom(ArgbColor other) {
        rgb.copyFrom(other.rgb);
        hsv.copyFrom(other.hsv);
        alpha = other.alpha;
    }

    public ArgbColor(ArgbColor values) {
        alpha = values.alpha;
        rgb = new RgbColor(values.rgb.getRed(), values.rgb.getGreen(), values.rgb.getBlue());
        hsv = new HsvColor(values.hsv);
    }

    public ArgbColor() {
        this.rgb = new RgbColor(255, 255, 255);
        this.hsv = new HsvColor(this.rgb);
        alpha = 255;
    }

    /**
     * Scales 0–1 inputs by 255 and truncates without clamping, so alpha 0.5 becomes 127 and inputs
     * above 1 give values above 255.
     */
    public ArgbColor(float red, float green, float blue, float alpha) {
        this.alpha = (int) (alpha * 0xFF);
        this.rgb = new RgbColor((int) (red * 0xFF), (int) (green * 0xFF), (int) (blue * 0xFF));
        this.hsv = new HsvColor(this.rgb);
    }


    public ArgbColor(int red, int green, int blue, int alpha) {
        this.alpha = alpha;
        this.rgb = new RgbColor(red, green, blue);
        this.hsv = new HsvColor(rgb);
    }

    /**
     * Clamps to 0–255, so an alpha of 250 plus 10 stays at 255.
     */
    public void addAlpha(int i) {
        alpha += i;
        if (alpha < 0) alpha = 0;
        if (alpha > 255) alpha = 255;
    }

    public void addSaturation(float i) {
        hsv.addSaturation(i);
        rgb.setFromHsv(this.hsv);
    }

    public void addValue(float i) {
        hsv.addValue(i);
        rgb.setFromHsv(this.hsv);
    }

    public float getAlpha() {
        return alpha / 255.0F;
    }

    public float getBlue() {
        return rgb.getBlue() / 255.0F;
    }

    public float getGreen() {
        return rgb.getGreen() / 255.0F;
    }

    public float getRed() {
        return rgb.getRed() / 255.0F;
    }

    /**
     * Example: (1, 0.5, 0, 1) gives red 255, green 127, blue 0 and alpha 255.
     */
    public void setColor(float red, float green, float blue, float alpha) {
        this.rgb.setRed((int) (red * 0xFF));
        this.rgb.setBlue((int) (blue * 0xFF));
        this.rgb.setGreen((int) (green * 0xFF));
        this.setAlpha(alpha);
        this.hsv.setFromRgb(this.rgb);
    }

    public void setAlpha(float alpha) {
        if (alpha > 1) alpha = 1;
        else if (alpha < 0) alpha = 0;
        this.alpha = (int) (alpha * 0xFF);
    }
}
