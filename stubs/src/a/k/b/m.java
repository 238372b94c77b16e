// Stand-in for a support-library object that TextConcat only prints (Object.toString).
package a.k.b;

public class m {
}
