/*
 * Holds integer red, green and blue channels, which Gson serializes as r, g and b. setFromHsv
 * rebuilds them from an HsvColor by blending a hue-sector conversion with ColorConverter.lchToRgb.
 * It takes a separate path for dark colors near hue 270 and clamps every channel to 0–255 at the
 * end.
 */
package app.color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RgbColor implements Serializable {
    @SerializedName("r")
    private int red;
    @SerializedName("g")
    private int green;
    @SerializedName("b")
    private int blue;
    public RgbColor(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void copyFrom(RgbColor other) {
        red = other.red;
        green = other.green;
        blue = other.blue;
    }
    public void setFromHsv(HsvColor color) {
        double hue = color.getHue();
        double sat = color.getSaturation() / 100.0;
        double val = color.getValue() / 100.0;
        // Zero saturation gives grey and returns before any blending: a value of 50 gives 127 in
        // all three channels.
        if (sat <= 0) {
            this.red = (int) (val * 0xFF);
            this.blue = this.green = this.red;
            return;
        }
        if (hue >= 360) hue = 0;
        // Hue 360 has already been folded to 0. The hue is split into a sector index and a
        // fraction, so 150 becomes sector 2 with fraction 0.5 and selects case 2.
        hue /= 60;
        double hueHalfBase = (long) hue;
        hue = hue - hueHalfBase;
        //Now the HSV conversion
        double hsvSection1 = val * (1 - sat);
        double hsvSection2 = val * (1 - (sat * hue));
        double hsvSection3 = val * (1 - (sat * (1 - hue)));
        double red, green, blue;
        switch ((int) hueHalfBase) {
            case 0:
                red = val;
                green = hsvSection3;
                blue = hsvSection1;
                break;
            case 1:
                red = hsvSection2;
                green = val;
                blue = hsvSection1;
                break;
            case 2:
                red = hsvSection1;
                green = val;
                blue = hsvSection3;
                break;
            case 3:
                red = hsvSection1;
                green = hsvSection2;
                blue = val;
                break;
            case 4:
                red = hsvSection3;
                green = hsvSection1;
                blue = val;
                break;
            default:
                red = val;
                green = hsvSection1;
                blue = hsvSection2;
                break;
        }


        /* BLACK REPLACEMENT*/
        float valueF = color.getValue();
        float saturationF = color.getSaturation();
        // hueD is the distance from hue 270, floored at 2; only hues within 90 of 270 can take the
        // dark path.
        float hueD = Math.abs(270 - color.getHue());
        if (hueD < 2) hueD = 2;
        if (hueD < 90) {
            // The dark path applies when value is below a threshold that shrinks as hueD grows; at
            // hue 270 and saturation 50 the threshold is about 10.
            if (valueF < (1 - (hueD / 90) * (hueD / 90)) * saturationF * 0.2f) {
                double[] input = new double[]{color.getHue(), color.getSaturation(), color.getValue()};
                double cieL = input[2];
                double hue2 = input[0],
                        cieC2 = input[1];
                double maxChroma = 0;
                if (cieL > 99.9999999) {
                    input = new double[]{100, 0, hue2};
                } else if (cieL < 1e-08) {
                    input = new double[]{0, 0, hue2};

                } else {
                    maxChroma = ColorConverter.maxChroma(cieL, hue2);
                    // Saturation is scaled back into absolute chroma for lchToRgb, and the result
                    // is then multiplied by 750 * (hueD + 10) / 90.
                    input = new double[]{cieL, (maxChroma / 100.0 * cieC2), hue2};
                }

                double[] result = ColorConverter.lchToRgb(input);
                this.red = (int) (result[0] * 750 * (hueD + 10) / 90);
                this.green = (int) (result[1] * 750 * (hueD + 10) / 90);
                this.blue = (int) (result[2] * 750 * (hueD + 10) / 90);
            } else {
                double[] result = ColorConverter.lchToRgb(new double[]{valueF, saturationF, color.getHue()});

                // Each channel is (1.2 times the LCh result plus the sector result) * 128, and red
                // and green then get a boost that grows as blue falls.
                this.red = (int) ((result[0] * 1.2f + red) * 128);
                this.green = (int) ((result[1] * 1.2f + green) * 128);
                this.blue = (int) ((result[2] * 1.2f + blue) * 128);
                this.red += (255 - this.blue) / 6.5f;
                this.green += (255 - this.blue) / 6.5f - this.green / 18.0f;
            }
        } else {
            // Same blend as the branch above, used for hues more than 90 away from 270.
            double[] result = ColorConverter.lchToRgb(new double[]{valueF, saturationF, color.getHue()});

            this.red = (int) ((result[0] * 1.2f + red) * 128);
            this.green = (int) ((result[1] * 1.2f + green) * 128);
            this.blue = (int) ((result[2] * 1.2f + blue) * 128);
            this.red += (255 - this.blue) / 6.5f;
            this.green += (255 - this.blue) / 6.5f - this.green / 18.0f;
        }
        // Both paths can produce values outside 0–255, so every channel is clamped here.
        if (this.red > 255) this.red = 255;
        else if (this.red < 0) this.red = 0;
        if (this.green > 255) this.green = 255;
        else if (this.green < 0) this.green = 0;
        if (this.blue > 255) this.blue = 255;
        else if (this.blue < 0) this.blue = 0;
    }

    public int getBlue() {
        return blue;
    }

    public int getGreen() {
        return green;
    }

    public int getRed() {
        return red;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setRed(int red) {
        this.red = red;
    }
}
