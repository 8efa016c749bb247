/*
 * Opens an XML file from the app's assets with an Android pull parser, then checks or skips the
 * element the parser currently sits on. open must run first: it creates the parser and moves it to
 * the first tag. Until then, skipElement and requireTag throw NotLoadedException. Each call to
 * open replaces the parser kept from the previous file.
 */
package lbs.diolaser.game.application;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one XML asset at a time; open must be called before skipElement or requireTag.
 */
public class AssetXmlParser {
	Context context;
	XmlPullParser parser;

	// We don't use namespaces
	static final String namespace = null; 

	public AssetXmlParser(Context context) {
		this.context = context;
	}
	
	public void skipElement() throws IOException, NotLoadedException, XmlPullParserException {
		if(parser == null) throw new NotLoadedException("_parser == null");
	    // Skipping only makes sense from a start tag, because the depth count below assumes one
	    // element is already open.
	    if (parser.getEventType() != XmlPullParser.START_TAG) {
	        throw new IllegalStateException();
	    }
	    // Depth starts at 1 for the current start tag; each nested start adds one and each end
	    // subtracts one, so the loop stops right after the matching end tag. For <a><b/></a>, the
	    // start of b gives 2, the end of b gives 1 and the end of a gives 0.
	    int depth = 1;
	    while (depth != 0) {
	        switch (parser.next()) {
	        case XmlPullParser.END_TAG:
	            depth--;
	            break;
	        case XmlPullParser.START_TAG:
	            depth++;
	            break;
	        }
	    }
	}
	
	public void open(String filename) throws IOException, XmlPullParserException {
		InputStream input = context.getAssets().open(filename);
		parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(input, null);
		// Moving to the first start tag lets a caller check the root element with requireTag
		// straight away.
		parser.nextTag();
	}
	
	public XmlPullParser getParser() {
		return parser;
	}
	
	public void requireTag(String name) throws IOException, NotLoadedException, XmlPullParserException {
		if(parser == null) throw new NotLoadedException("_parser == null");
		parser.require(XmlPullParser.START_TAG, namespace, name);
	}
}
