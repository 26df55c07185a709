// Stand-in for the absent decoder of the third-party-app descriptor (a.a.a.AppInfoDecoder): it hands its input back unchanged and decodes nothing.
package a.a.a;

public class AppInfoDecoder {

    public static String decode(String input) {
        return input;
    }
}
