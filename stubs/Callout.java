/*
 * Plain stand-in for the callout base class of the host program that loads
 * callouts; the host itself is not to be had here. main does the host's part:
 * java Callout <CalloutClassName> creates that class and runs doCallout().
 */
public abstract class Callout {
    protected String motRoot = System.getProperty("motRoot", ".");

    public abstract int doCallout() throws Exception;

    public static void main(String[] args) throws Exception {
        Callout c = (Callout) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        System.out.println(args[0] + " returned " + c.doCallout());
    }
}
