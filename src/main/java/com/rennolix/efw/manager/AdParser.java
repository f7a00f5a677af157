package com.rennolix.efw.manager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser class for advertisements.
 */
final class AdParser {
	/**
	 * Singleton instance for the parser.
	 */
	private final static AdParser instance = new AdParser();
	/**
	 * Last update time in the ad parser.
	 */
	public long lastUpdateTime;

	/**
	 * Returns singleton instance for the parser.
	 * @return singleton instance for the parser.
	 */
	public static AdParser getInstance() {
		return instance;
	}

	/**
	 * Parses advertisement texts.
	 * @param parser Ad parser of the system.
	 * @throws IOException If reading the input fails.
	 * @throws XmlPullParserException If the xml is malformed.
	 */
	private static void parseTextAd(KXmlParser parser) throws IOException,
			XmlPullParserException {
		Advertisement ad = new Advertisement();
		ad.setAdType(Advertisement.TEXT_AD);
		// Reads child elements up to the ad's closing tag. Unknown tags are read and ignored.
		// nextText requires each child to hold only text.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			String tag = parser.getName();
			String attr = parser.nextText();

			if (tag.equals("alive_time")) {
				// A non-numeric value throws. parse catches it, and the remaining ads are not
				// read.
				ad.setAliveTime(Integer.parseInt(attr));

			} else if (tag.equals("text_ad_text")) {
				ad.setAdData(attr);

			} else if (tag.equals("text_ad_link")) {
				if (attr.indexOf("://") == -1) { // Relative Path
					ad.setAddress(new StringBuffer("http://").append(attr)
							.toString());
				} else { // Full address is given
					ad.setAddress(attr);
				}
			}
		}
		GameModeHandler.getInstance().addAd(ad);
	}

	/**
	 * Parses advertisement images.
	 * @param parser Ad parser of the system.
	 * @throws IOException If reading the input fails.
	 * @throws XmlPullParserException If the xml is malformed.
	 */
	private static void parseImageAd(KXmlParser parser) throws IOException,
			XmlPullParserException {
		Advertisement ad = new Advertisement();
		ad.setAdType(Advertisement.IMAGE_AD);
		// Same structure as parseTextAd, except the image is fetched remotely via askRemoteImage.
		while (parser.nextTag() != XmlPullParser.END_TAG) {
			String tag = parser.getName();
			String attr = parser.nextText();

			if (tag.equals("alive_time")) {
				ad.setAliveTime(Integer.parseInt(attr));

			} else if (tag.equals("image_ad_src")) {
				ad.askRemoteImage(attr);

			} else if (tag.equals("image_ad_link")) {
				if (attr.indexOf("://") == -1) { // Relative address is
														// given
					ad.setAddress(new StringBuffer("http://").append(attr)
							.toString());
				} else { // Full address is given
					ad.setAddress(attr);
				}
			}
		}
		GameModeHandler.getInstance().addAd(ad);
	}

	/**
	 * Parses the xml file and creates advertisements according to the findings.
	 * @param content the String of the xml file.
	 */
	public final void parse(String content) {
		try {
			KXmlParser parser = new KXmlParser();
			// Both getBytes and InputStreamReader use the platform default encoding.
			InputStream is = new ByteArrayInputStream(content.getBytes());
			parser.setInput(new InputStreamReader(is));

			parser.nextTag(); // root element
			// Any element other than text_ad is parsed as an image ad.
			while (parser.nextTag() != XmlPullParser.END_TAG) {
				String ad = parser.getName();
				if (ad.equals("text_ad")) {
					parseTextAd(parser);
				} else {
					parseImageAd(parser);
				}
			}

			// Set only when the whole document parses. On any exception this stays unchanged, but
			// ads queued before the failure remain.
			lastUpdateTime = System.currentTimeMillis();
			parser.next();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
