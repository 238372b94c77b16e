// Stand-in for the tasks' default executor: a runs on the calling thread.
package c.b.a.b.l;

import java.util.concurrent.Executor;

public class k {
    public static final Executor a = Runnable::run;
}
