package es.velderix.kolibri;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A star rating drawn as a small HTML page. Of count stars, a share of rating / count is filled
 * from the left.
 */
public class Rating {
    private float rating;
    private int count;
    private int size;
    private String foreground;
    private String background;

    public float getRating() {
        return this.rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return this.size;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public Rating() {
        this(0);
    }

    /**
     * Defaults to 5 stars at 25 px.
     */
    public Rating(float rating) {
        this.rating = rating;
        this.count = 5;
        this.size = 25;
        this.foreground = "#FF9900";
        this.background = "#333333";
    }

    public Rating(float rating, int count, int size, String foreground, String background) {
        this.rating = rating;
        this.count = count;
        this.size = size;
        this.foreground = foreground;
        this.background = background;
    }

    public String get() {
        // The share of stars to fill, in percent: rating 3.5 of 5 gives 70.
        float percent = 100f * (this.rating / this.count);
        // The gradient runs right to left (270deg) with a hard stop at 100 - percent. In the
        // example above, the right 30% is in the background color and the left 70% in the
        // foreground color. %% prints a literal percent sign, and the title shows the rating with
        // two decimals. Numbers use a dot in every locale, as CSS needs.
        return String.format(Locale.ROOT, """
                <!DOCTYPE html>
                <html>
                    <head>
                        <meta charset="UTF-8">
                        <title>%.2f</title>
                        <style>
                            @charset "UTF-8";
                            .stars {
                              display: inline-block;
                              font-size: %dpx;
                              font-family: Times;
                              line-height: 1;
                            }
                            .stars::before {
                              content: "%s";
                              letter-spacing: 1px;
                              background: linear-gradient(270deg, %s %.2f%%, %s %.2f%%);
                              -webkit-background-clip: text;
                              -webkit-text-fill-color: transparent;
                            }
                            body {
                              background: transparent;
                              display: flex;
                              justify-content: right;
                              align-items: center;
                              height: 100vh;
                              margin: 0px;
                              overflow: hidden;
                            }
                            * {
                              position: relative;
                              box-sizing: border-box;
                            }
                        </style>
                    </head>
                    <body>
                        <div class="stars">
                    </body>
                </html>""",
                this.rating,
                this.size,
                "\u2605".repeat(this.count),
                this.background, 100f - percent,
                this.foreground, 100f - percent
        );
    }

    public String toString() {
        return this.get();
    }

    /**
     * Creates a list of star strings from 0 to `maxCount` inclusive.
     * @param maxCount
     * @return
     */
    public static List<String> getStarList(int maxCount) {
        return getStarList(0, maxCount);
    }

    /**
     * Creates a list of star strings from `minCount` to `maxCount` inclusive.
     * @param minCount
     * @param maxCount
     * @return
     */
    public static List<String> getStarList(int minCount, int maxCount) {
        // min is raised to 0 and max to at least 1, so getStarList(0) still gives "" and one star.
        // With min 0, index i holds i stars: getStarList(3) gives "", "★", "★★", "★★★". A min
        // above max gives an empty list.
        int min = Integer.max(0, minCount);
        int max = Integer.max(1, maxCount);
        List<String> list = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            list.add("\u2605".repeat(i));
        }
        return list;
    }
}
