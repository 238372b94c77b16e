/*
 * Static math that turns lightness, chroma and hue into gamma-encoded RGB and finds the largest
 * chroma a given lightness and hue can take. lchToRgb goes from polar to Cartesian form, then to
 * XYZ, then through xyzToLinearRgb and encodeGamma. maxChroma bounds chroma with the same matrix,
 * and HsvColor and RgbColor both call these helpers.
 */
package app.color;

import java.util.ArrayList;

public class ColorConverter {
    public static double[][] xyzToLinearRgb =
            {{3.240969941904521, -1.537383177570093, -0.498610760293},
                    {-0.96924363628087, 1.87596750150772, 0.041555057407175},
                    {0.055630079696993, -0.20397695888897, 1.056971514242878}};
    public static double[][] linearRgbToXyz =
            {{0.41239079926595, 0.35758433938387, 0.18048078840183},
                    {0.21263900587151, 0.71516867876775, 0.072192315360733},
                    {0.019330818715591, 0.11919477979462, 0.95053215224966}};
    /**
     * values holds lightness, chroma and hue in degrees. The returned channels are nominally 0–1
     * but are not clamped, so inputs outside the reachable range can give negatives or values
     * above 1.
     */
    public static double[] lchToRgb(double[] values) {
        double lightness = values[0];
        double chroma = values[1];
        double hueRadiant = values[2] / 360 * 2 * Math.PI;
        double[] lab = new double[]{lightness, chroma * Math.cos(hueRadiant), chroma * Math.sin(hueRadiant)};
        lightness = lab[0];
        double a = lab[1];
        double b = lab[2];
        double[] cieXyz;
        // Lightness 0 is short-circuited to black because the branch below divides by 13 *
        // lightness.
        if (lightness == 0) {
            cieXyz = new double[]{0, 0, 0};
        } else {
            //This is the CIE 1976 Methods
            final double CieUp1 = a / (13 * lightness) + 0.19783000664283,
                    CieVp1 = b / (13 * lightness) + 0.46831999493879,
                    CieY = 1.0 * (lightness <= 8 ? lightness / 903.2962962 : Math.pow((lightness + 16) / 116, 3));
            // X and Z are solved from Y and the two coordinates built above; CieY is linear in
            // lightness up to 8 and a cube above that.
            double CieDivisor = (CieUp1 - 4.0) * CieVp1 - CieUp1 * CieVp1;
            double CieX = 0.0 - 9.0 * CieY * CieUp1 / CieDivisor;
            double CieZ = (9.0 * CieY - (15.0 * CieVp1 * CieY) - (CieVp1 * CieX)) / (3.0 * CieVp1);
            cieXyz = new double[]{CieX, CieY, CieZ};
        }

        return new double[]{
                encodeGamma(dot(xyzToLinearRgb[0], cieXyz)),
                encodeGamma(dot(xyzToLinearRgb[1], cieXyz)),
                encodeGamma(dot(xyzToLinearRgb[2], cieXyz))
        };
    }
    
    /**
     * Builds six straight lines, two per output channel (t = 0 and t = 1), each stored as slope
     * and intercept for this lightness. It then casts a ray at the hue angle and returns the
     * shortest non-negative distance at which the ray meets one of them. If no line is met at a
     * non-negative distance, the result stays Double.MAX_VALUE.
     */
    public static double maxChroma(double lightness, double hue) {
        double hueRadiant = hue / 360 * Math.PI * 2;
        ArrayList<double[]> boundaries = new ArrayList<>();
        double l1Upper, l1Lower;
        {
            double sub1 = Math.pow(lightness + 16, 3) / 1560896,
                    sub2 = sub1 > 0.0088564516 ? sub1 : lightness / 903.2962962;
            l1Upper = lightness;
            l1Lower = sub2;
        }
        for (int channel = 0; channel < 3; channel++) {
            double m1 = xyzToLinearRgb[channel][0],
                    m2 = xyzToLinearRgb[channel][1],
                    m3 = xyzToLinearRgb[channel][2];
            for (int t = 0; t < 2; t++) {
                double top1 = (284517.0 * m1 - 94839.0 * m3) * l1Lower,
                        top2 = (838422.0 * m3 + 769860.0 * m2 + 731718.0 * m1) * l1Upper * l1Lower - 769860.0 * t * l1Upper,
                        bottom = (632260.0 * m3 - 126452.0 * m2) * l1Lower + 126452.0 * t;
                double[] cd = {
                        top1 / bottom,
                        top2 / bottom,
                };
                boundaries.add(cd);
            }
        }


        double min = Double.MAX_VALUE;
        for (double[] boundary : boundaries) {
            double length = boundary[1] / (Math.sin(hueRadiant) - Math.cos(hueRadiant) * boundary[0]);
            if (length >= 0) min = Math.min(min, length);
        }
        return min;
    }
    /**
     * Loops over a's length, so b must be at least as long as a.
     */
    public static double dot(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++)
            sum += a[i] * b[i];
        return sum;
    }
    /**
     * Piecewise: a linear scale by 12.92 up to 0.0031308 and a power curve above it; decodeGamma
     * is the inverse, with its own threshold.
     */
    public static double encodeGamma(double channel) {
        return channel <= 0.0031308 ?
                channel * 12.92 :
                1.055 * Math.pow(channel, 1 / 2.4) - 0.055;
    }
    public static double decodeGamma(double channel) {
        return channel > 0.04045 ?
                Math.pow((channel + 0.055) / 1.055, 2.4) :
                channel / 12.92;
    }

}
