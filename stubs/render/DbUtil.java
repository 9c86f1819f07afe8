/*
 * Stand-in for AChartEngine's series renderer (not served by any registry), under the name the
 * code imports: the colour and title the chart is drawn with, set by chartdata.DirUtil.
 */
package render;

public class DbUtil {
    public int color;
    public String chartTitle = "";
}
