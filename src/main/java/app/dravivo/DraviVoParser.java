package app.dravivo;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import androidx.core.R;

/**
 * Parses the XML containing a single font family. This class supports Android resource XMLs.
 */
public class DraviVoParser {

  /** A family of fonts obtained from an XML file. */
  public interface FontFamilyEntry {}

  /**
   * A FontFamilyEntry in case the font provider information is provided.
   */
  public static final class FontFamilyResult implements FontFamilyEntry {
    /**
     * Provider-based family. When the XML omits them, readFamilyElement supplies fetch strategy 1
     * and a 500 ms timeout.
     */
    private final FontRequest request;
    private final int fetchStrategy;
    private final int timeoutMs;

    public FontFamilyResult(
        FontRequest request, int fetchStrategy, int timeoutMs) {
      this.request = request;
      this.fetchStrategy = fetchStrategy;
      this.timeoutMs = timeoutMs;
    }

    public int getFetchStrategy() {
      return fetchStrategy;
    }

    public FontRequest getRequest() {
      return request;
    }

    public int getTimeoutMs() {
      return timeoutMs;
    }
  }

  /**
   * A FontFamilyEntry in case the local resource files are provided.
   */
  public static final class FontFamilyFiles implements FontFamilyEntry {
    /**
     * When built by this parser, the array holds at least one font.
     */
    private final FontFile[] fonts;

    /**
     * Construct the object.
     * @param fonts the array of {@link FontFile}s.
     */
    public FontFamilyFiles(FontFile[] fonts) {
      this.fonts = fonts;
    }

    public FontFile[] getFonts() {
      return fonts;
    }
  }

  /**
   * A font file description.
   */
  public static final class FontFile {
    private final String fileName;
    private int weight;
    private boolean italic;
    private String variationSettings;
    private int ttcIndex;
    /**
     * 0 when the font element names no resource.
     */
    private int resourceId;

    /**
     * Construct an object.
     * @param fileName the font file name.
     * @param weight the weight associated with the font.
     * @param italic the italic information associated with the font.
     * @param variationSettings the font variation settings.
     * @param ttcIndex the font index inside the ttc file.
     * @param resourceId the resource id to load.
     */
    public FontFile(
        String fileName,
        int weight,
        boolean italic,
        String variationSettings,
        int ttcIndex,
        int resourceId) {
      this.fileName = fileName;
      this.weight = weight;
      this.italic = italic;
      this.variationSettings = variationSettings;
      this.ttcIndex = ttcIndex;
      this.resourceId = resourceId;
    }

    /**
     * Returns the font file name.
     *
     * @return the font file name.
     */
    public String getFileName() {
      return fileName;
    }

    /**
     * Returns the resource id used to load the font.
     *
     * @return the resource id used to load the font.
     */
    public int getResourceId() {
      return resourceId;
    }

    /**
     * Returns the font index inside the ttc file.
     *
     * @return the ttc index.
     */
    public int getTtcIndex() {
      return ttcIndex;
    }

    /**
     * Returns the variation settings.
     *
     * @return the variation settings.
     */
    public String getVariationSettings() {
      return variationSettings;
    }

    /**
     * Returns the weight value of the font.
     *
     * @return the weight value.
     */
    public int getWeight() {
      return weight;
    }

    /**
     * Returns the italics information of the font.
     *
     * @return the italics information.
     */
    public boolean isItalic() {
      return italic;
    }
  }

  @SuppressWarnings("deprecation")
  private static int getValueType(TypedArray typedArray, int index) {
    // TypedArray.getType exists only from API 21. Older versions read the whole TypedValue to get
    // its type.
    if (Build.VERSION.SDK_INT >= 21) {
      return typedArray.getType(index);
    }

    TypedValue value = new TypedValue();
    typedArray.getValue(index, value);
    return value.type;
  }

  /**
   * Reads up to the first start tag and parses the font family found there.
   *
   * @param parser The parser for the XML resource containing the font
   *               family data.
   * @param resources Resources to be used for accessing certificates.
   * @return A {@link FontFamilyEntry} containing the parsed data.
   * @throws IOException If an IO exception is encountered.
   * @throws XmlPullParserException If an XML parsing exception is encountered.
   */
  public static FontFamilyEntry parseFontFamilyXml(XmlPullParser parser, Resources resources)
      throws IOException, XmlPullParserException {
    int type;
    // Skips the prolog, comments and text up to the first element. END_DOCUMENT stops the loop, so
    // a file with no element ends in the exception below.
    while ((type = parser.next()) != XmlPullParser.START_TAG
        && type != XmlPullParser.END_DOCUMENT) {
      // Empty loop
    }
    if (type != XmlPullParser.START_TAG) throw new XmlPullParserException("No start tag found");

    return readFontFamily(parser, resources);
  }

  /**
   * Load the certificates array out of the given Resources object.
   *
   * If the array holds references, each referenced string array is read as one set of
   * certificates. Otherwise the array itself is read as a single set of strings. Each string
   * is decoded from Base64.
   *
   * @param resources The resources object
   * @param arrayResId The ID for the certificate array
   * @return A list of signed certificate, with each array being a separate signature.
   */
  public static List<List<byte[]>> loadCertificateSets(Resources resources, int arrayResId) {
    // 0 means no certificate array was given. An empty list is returned rather than null.
    if (arrayResId == 0) {
      return Collections.emptyList();
    }

    TypedArray array = resources.obtainTypedArray(arrayResId);

    try {
      if (array.length() == 0) {
        return Collections.emptyList();
      }

      List<List<byte[]>> result = new ArrayList<>();
      // Anything but an array of references is read as one list of certificate strings.
      boolean isSingleSet = getValueType(array, 0) != TypedValue.TYPE_REFERENCE;

      // Only item 0 decides the shape, so a mixed array is read according to its first item.
      if (isSingleSet) {
        // Create a list containing only one signature and add it.
        result.add(decodeCertificates(resources.getStringArray(arrayResId)));
      } else {
        for (int i = 0; i < array.length(); i++) {
          // Items that are not references give 0 and are skipped.
          int certificatesArrayResId = array.getResourceId(i, 0);
          if (certificatesArrayResId != 0) {
            result.add(decodeCertificates(resources.getStringArray(certificatesArrayResId)));
          }
        }
      }
      return result;
    } finally {
      // Recycled on every path, including the early return for an empty array.
      array.recycle();
    }
  }

  private static FontFamilyEntry readFontFamily(XmlPullParser parser, Resources resources)
      throws IOException, XmlPullParserException {
    // Throws unless the current event is a font-family start tag.
    parser.require(XmlPullParser.START_TAG, null, "font-family");
    if (parser.getName().equals("font-family")) {
      return readFamilyElement(parser, resources);
    } else {
      skipSubtree(parser);
      return null;
    }
  }

  private static FontFamilyEntry readFamilyElement(XmlPullParser parser, Resources resources)
      throws IOException, XmlPullParserException {
    TypedArray array =
        resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
    String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
    String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
    String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
    int certificatesArrayResId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
    // Defaults apply when the attributes are absent: fetch strategy 1 and a 500 ms timeout.
    int fetchStrategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
    int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
    // All values are copied out before recycling, and before the parser moves on.
    array.recycle();
    // Provider mode needs all three of authority, package and query. If any is missing, the
    // children are read as font files instead.
    if (authority != null && providerPackage != null && query != null) {
      // Children are ignored in provider mode. Each is skipped whole, so the parser ends on the
      // family's end tag.
      while (parser.next() != XmlPullParser.END_TAG) {
        skipSubtree(parser);
      }
      List<List<byte[]>> certs = loadCertificateSets(resources, certificatesArrayResId);
      return new FontFamilyResult(
          new FontRequest(authority, providerPackage, query, certs),
          fetchStrategy,
          timeoutMs);
    }

    // If we do not have the font provider information, try to find font files.
    List<FontFile> fonts = new ArrayList<>();
    while (parser.next() != XmlPullParser.END_TAG) {
      // Text and other events between font elements are passed over.
      if (parser.getEventType() != XmlPullParser.START_TAG) continue;
      if (parser.getName().equals("font")) {
        fonts.add(readFontElement(parser, resources));
      } else {
        skipSubtree(parser);
      }
    }
    // A family with no font children yields null, not an empty FontFamilyFiles.
    if (fonts.isEmpty()) {
      return null;
    }

    return new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
  }

  private static FontFile readFontElement(XmlPullParser parser, Resources resources)
      throws IOException, XmlPullParserException {
    TypedArray array =
        resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);
    // Each attribute is read from its app id, or from its android: id when the app id is
    // unset.
    int weightAttrId = R.styleable.FontFamilyFont_fontWeight;
    if (!array.hasValue(weightAttrId)) {
      weightAttrId = R.styleable.FontFamilyFont_android_fontWeight;
    }
    // Defaults are weight 400, upright style and ttc index 0.
    int weight = array.getInt(weightAttrId, 400);

    int styleAttrId = R.styleable.FontFamilyFont_fontStyle;
    if (!array.hasValue(styleAttrId)) {
      styleAttrId = R.styleable.FontFamilyFont_android_fontStyle;
    }
    // Only a style value of exactly 1 counts as italic.
    boolean isItalic = 1 == array.getInt(styleAttrId, 0);

    int ttcAttrId = R.styleable.FontFamilyFont_ttcIndex;
    if (!array.hasValue(ttcAttrId)) {
      ttcAttrId = R.styleable.FontFamilyFont_android_ttcIndex;
    }

    int variationAttrId = R.styleable.FontFamilyFont_fontVariationSettings;
    if (!array.hasValue(variationAttrId)) {
      variationAttrId = R.styleable.FontFamilyFont_android_fontVariationSettings;
    }
    String variationSettings = array.getString(variationAttrId);
    int ttcIndex = array.getInt(ttcAttrId, 0);

    int resourceAttrId = R.styleable.FontFamilyFont_font;
    if (!array.hasValue(resourceAttrId)) {
      resourceAttrId = R.styleable.FontFamilyFont_android_font;
    }
    // Both values come from the same attribute: the resource id (0 if none) and its string form.
    int resourceId = array.getResourceId(resourceAttrId, 0);
    String filename = array.getString(resourceAttrId);

    // Recycled before the parser advances past this element.
    array.recycle();

    // The font's children are skipped, so the parser ends on its end tag, ready for the family
    // loop.
    while (parser.next() != XmlPullParser.END_TAG) {
      skipSubtree(parser);
    }

    return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
  }

  private static void skipSubtree(XmlPullParser parser)
      throws IOException, XmlPullParserException {
    // Called just after a start tag: depth starts at 1 and reaches 0 at the matching end tag.
    int state = 1;
    while (state > 0) {
      switch (parser.next()) {
        case XmlPullParser.START_TAG:
          state++;
          break;
        case XmlPullParser.END_TAG:
          state--;
          break;
      }
    }
  }

  /**
   * Certificates keep the order of the string array. A string that is not valid Base64 makes
   * decode throw IllegalArgumentException.
   */
  private static List<byte[]> decodeCertificates(String[] array) {
    List<byte[]> result = new ArrayList<>();
    for (String arrayElement : array) {
      byte[] bytes = Base64.decode(arrayElement, Base64.DEFAULT);
      result.add(bytes);
    }
    return result;
  }
}
