// Stand-in for the Games API's type parameter.
package c.b.a.b.h.h;

public class k {
}
