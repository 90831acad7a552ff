/*
 * Lists the GPU filters on the effect screen, fills their thumbnail grid and maps each FilterSpec
 * to a filter object. Every filter except ORIGINAL is an ImageFilter subclass. Its fragment shader
 * is a short body that fragmentShader wraps around the sampled pixel, and every body keeps the
 * pixel's alpha as read.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect screen's GPU filters: their thumbnail row, one ImageFilter class per filter, and the
 * listener that a picked filter goes to.
 */
public class FilterTools {

    /** Identifies a filter; ORIGINAL is the unfiltered image. */
    public enum FilterSpec {
        ORIGINAL("Original"), GRAYSCALE("Grayscale"), SEPIA("Sepia"), INVERT("Invert"),
        CONTRAST("Contrast"), VIGNETTE("Vignette"), POSTERIZE("Posterize");

        final String label;

        FilterSpec(String label) {
            this.label = label;
        }
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(ImageFilter filter);
    }

    /** Holds the filter that the effect screen currently shows. */
    public static class FilterAdjuster {
        final ImageFilter filter;

        public FilterAdjuster(ImageFilter filter) {
            this.filter = filter;
        }
    }

    /**
     * Fills grid with one thumbnail of the image at path per filter, all in one row; row 0 is the
     * unfiltered image.
     */
    public static void showFilterThumbnails(Activity activity, GridView grid, String path, OnFilterSelectedListener listener) {
        List<String> names = new ArrayList<String>();
        List<FilterSpec> specs = new ArrayList<FilterSpec>();
        // Names and specs are filled in enum order, so index i in one list matches index i in the
        // other.
        for (FilterSpec spec : FilterSpec.values()) {
            names.add(spec.label);
            specs.add(spec);
        }
        grid.setAdapter(new EffectAdapter(activity, names, specs, path, listener));
        // One column per filter, seven here, keeps the grid to a single row.
        grid.setNumColumns(names.size());
    }

    public static ImageFilter createFilter(Context context, FilterSpec spec) {
        switch (spec) {
            case GRAYSCALE:
                return new GrayscaleFilter();
            case SEPIA:
                return new SepiaFilter();
            case INVERT:
                return new InvertFilter();
            case CONTRAST:
                return new ContrastFilter();
            case VIGNETTE:
                return new VignetteFilter();
            case POSTERIZE:
                return new PosterizeFilter();
            // ORIGINAL, and any spec without its own case, gets a plain ImageFilter.
            default:
                return new ImageFilter();
        }
    }

    /**
     * Wraps a body in a main() that has already sampled the pixel into color, so the body only has
     * to set gl_FragColor. The varying name must match the one the vertex shader writes, or the
     * shaders will not link.
     */
    private static String fragmentShader(String body) {
        return "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main()\n"
                + "{\n"
                + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + body
                + "}";
    }

    public static class GrayscaleFilter extends ImageFilter {
        public GrayscaleFilter() {
            // The weights sum to 1, so white stays white; pure red gives a gray of 0.299.
            super(NO_FILTER_VERTEX_SHADER, fragmentShader(
                    "    lowp float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "    gl_FragColor = vec4(vec3(gray), color.a);\n"));
        }
    }

    public static class SepiaFilter extends ImageFilter {
        public SepiaFilter() {
            // Tints the gray by 1.2 for red, 1.0 for green and 0.8 for blue, capped at 1. For
            // example, gray 0.9 gives red 1.0 after the cap and blue 0.72.
            super(NO_FILTER_VERTEX_SHADER, fragmentShader(
                    "    lowp float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                    + "    gl_FragColor = vec4(min(vec3(gray) * vec3(1.2, 1.0, 0.8), 1.0), color.a);\n"));
        }
    }

    public static class InvertFilter extends ImageFilter {
        public InvertFilter() {
            super(NO_FILTER_VERTEX_SHADER, fragmentShader(
                    "    gl_FragColor = vec4(1.0 - color.rgb, color.a);\n"));
        }
    }

    public static class ContrastFilter extends ImageFilter {
        public ContrastFilter() {
            // Stretches each channel around 0.5 by a factor of 1.5 and clamps the result: 0.2
            // becomes 0.05, and 0.9 would be 1.1 and so becomes 1.0.
            super(NO_FILTER_VERTEX_SHADER, fragmentShader(
                    "    gl_FragColor = vec4(clamp((color.rgb - 0.5) * 1.5 + 0.5, 0.0, 1.0), color.a);\n"));
        }
    }

    public static class VignetteFilter extends ImageFilter {
        public VignetteFilter() {
            // Darkens by distance from the centre: below 0.3 nothing changes and from 0.75 on the
            // pixel is black. A corner is about 0.707 away, so it comes out almost black.
            super(NO_FILTER_VERTEX_SHADER, fragmentShader(
                    "    lowp float d = distance(textureCoordinate, vec2(0.5));\n"
                    + "    gl_FragColor = vec4(color.rgb * (1.0 - smoothstep(0.3, 0.75, d)), color.a);\n"));
        }
    }

    public static class PosterizeFilter extends ImageFilter {
        public PosterizeFilter() {
            // Rounds each channel to the nearest quarter, giving five levels: 0.3 gives floor(1.7)
            // / 4 = 0.25.
            super(NO_FILTER_VERTEX_SHADER, fragmentShader(
                    "    gl_FragColor = vec4(floor(color.rgb * 4.0 + 0.5) / 4.0, color.a);\n"));
        }
    }
}
