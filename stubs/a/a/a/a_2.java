// Stand-in for the absent decoder of protocol-preview parameters (a.a.a.a_2): it hands its input back unchanged and decodes nothing.
package a.a.a;

public class a_2 {

    public static String a(String input) {
        return input;
    }
}
