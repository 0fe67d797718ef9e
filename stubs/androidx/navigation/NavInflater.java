/*
 * Stand-in for androidx.navigation.NavInflater (androidx.navigation is not usable here: see
 * NavDestination). Reads a res/navigation file: the navigation element's startDestination, its
 * fragment elements (android:id, android:name) and action elements (android:id, destination),
 * either inside a fragment or directly in the graph.
 */
package androidx.navigation;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public final class NavInflater {

    private final Context mContext;

    public NavInflater(Context context, NavigatorProvider navigatorProvider) {
        // The navigator provider is ignored; the library picks each element's navigator from it by
        // tag name.
        mContext = context;
    }

    public NavGraph inflate(int graphResId) {
        NavGraph graph = null;
        NavDestination destination = null;
        try (XmlResourceParser parser = mContext.getResources().getXml(graphResId)) {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.END_TAG && "fragment".equals(parser.getName())) {
                    destination = null;
                } else if (type == XmlPullParser.START_TAG && "navigation".equals(parser.getName())) {
                    // Each navigation element starts a new graph, and the last one started is
                    // returned; the library nests inner graphs as destinations.
                    graph = new NavGraph();
                    graph.mId = reference(parser, "id");
                    graph.setStartDestination(reference(parser, "startDestination"));
                } else if (type == XmlPullParser.START_TAG && "fragment".equals(parser.getName())) {
                    destination = new NavDestination();
                    destination.mId = reference(parser, "id");
                    destination.mClassName = parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
                    graph.mNodes.put(destination.mId, destination);
                } else if (type == XmlPullParser.START_TAG && "action".equals(parser.getName())) {
                    (destination != null ? destination : graph).mActions
                            .put(reference(parser, "id"), reference(parser, "destination"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException("Exception inflating navigation resource " + graphResId, e);
        }
        return graph;
    }

    private static int reference(XmlResourceParser parser, String name) {
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if (name.equals(parser.getAttributeName(i))) {
                return parser.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }
}
