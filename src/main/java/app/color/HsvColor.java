/*
 * Stores hue, saturation and value computed from RGB through linear RGB, XYZ and Luv. Hue is the
 * Luv hue angle in degrees, value is Luv lightness, and saturation is chroma as a percentage of
 * ColorConverter.maxChroma for that lightness and hue. RgbColor.setFromHsv reads these values
 * back.
 */
package app.color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HsvColor implements Serializable {
    @SerializedName("h")
    private float hue;
    @SerializedName("s")
    private float saturation;
    @SerializedName("v")
    private float value;

    public HsvColor(HsvColor values) {
        hue = values.hue;
        saturation = values.saturation;
        value = values.value;
    }

    public void copyFrom(HsvColor other) {
        hue = other.hue;
        saturation = other.saturation;
        value = other.value;
    }
    public void setFromRgb(RgbColor rgb) {
        double[] rgbPrime = new double[]{rgb.getRed() / 255.0, rgb.getGreen() / 255.0, rgb.getBlue() / 255.0};
        double[] linearRgb =
                {ColorConverter.decodeGamma(rgbPrime[0]),
                        ColorConverter.decodeGamma(rgbPrime[1]),
                        ColorConverter.decodeGamma(rgbPrime[2])};
        double[] xyzResult =
                {ColorConverter.dot(ColorConverter.linearRgbToXyz[0], linearRgb),
                        ColorConverter.dot(ColorConverter.linearRgbToXyz[1], linearRgb),
                        ColorConverter.dot(ColorConverter.linearRgbToXyz[2], linearRgb)};
        //Now the conversion to Luv
        double CieUp, CieVp, CieLp, CieUReference, CieVReference, xyzDivisor;
        // For black this divisor is 0 and both references become NaN, but lightness is also 0, so
        // the zero check below replaces them with zeros.
        xyzDivisor = (xyzResult[0] + 15 * xyzResult[1] + 3 * xyzResult[2]);
        CieUReference = 4.0 * xyzResult[0] / xyzDivisor;
        CieVReference = 9.0 * xyzResult[1] / xyzDivisor;
        CieLp = xyzResult[1] / 1;
        // Uses a linear segment for small Y and a cube root above it; pure white comes out just
        // under 100, which is still above the 99.9999999 cutoff below.
        CieLp = CieLp <= 0.0088564516 ? 903.2962962 * CieLp : (116.0 * Math.pow(CieLp, 1.0 / 3.0)) - 16;
        double[] cieluv;
        if (CieLp == 0.0) {
            cieluv = new double[]{0, 0, 0};
        } else {
            cieluv = new double[]{CieLp, 13 * CieLp * (CieUReference - 0.19783000664283), 13 * CieLp * (CieVReference - 0.46831999493879)};
        }
        CieLp = cieluv[0];
        CieUp = cieluv[1];
        CieVp = cieluv[2];
        double cieC = Math.sqrt(Math.pow(CieUp, 2) + Math.pow(CieVp, 2));
        // Near-grey colors get hue 0, and negative angles are wrapped into the 0–360 range.
        double cieH = cieC < 1e-08 ? 0 : Math.atan2(CieVp, CieUp) * 180 / Math.PI;
        cieH = cieH < 0 ? 360 + cieH : cieH;
        double[] lch = {CieLp, cieC, cieH};
        double cieL = lch[0],
                cieC2 = lch[1],
                cieH2 = lch[2];
        // Saturation is forced to 0 at the two lightness extremes. Otherwise a chroma of 40
        // against a maximum of 80 is stored as 50.
        if (cieL > 99.9999999) {
            lch = new double[]{cieL, 0, cieH2};
        } else if (cieL < 1e-08) {
            lch = new double[]{cieL, 0, cieH2};
        } else {
            double maxChroma = ColorConverter.maxChroma(cieL, cieH2);
            lch = new double[]{cieL, (cieC2 / maxChroma * 100.0), cieH2};
        }
        this.hue = (float) lch[2];
        this.saturation = (float) lch[1];
        this.value = (float) lch[0];
    }

    public HsvColor(int hue, int saturation, int value) {
        this.hue = hue;
        this.saturation = saturation;
        this.value = value;
    }

    public HsvColor(RgbColor rgb) {
        setFromRgb(rgb);
    }

    public void addSaturation(float i) {
        saturation += i;
    }

    /**
     * Clamps value to 0–100, while addSaturation applies no bound.
     */
    public void addValue(float i) {
        value += i;
        if (value < 0) value = 0;
        if (value > 100) value = 100;
    }

    public float getHue() {
        return hue;
    }

    public float getSaturation() {
        return saturation;
    }

    public float getValue() {
        return value;
    }
}
