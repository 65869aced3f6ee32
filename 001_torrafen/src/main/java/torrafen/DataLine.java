/*
 * Immutable record of an edge id, its two node ids and a value r.
 */
package torrafen;

public class DataLine {
    final long id;
    final long n1,n2;
    final double r;

    public DataLine(long id, long n1, long n2, double r) {
        this.id = id;
        this.n1 = n1;
        this.n2 = n2;
        this.r = r;
    }
}
