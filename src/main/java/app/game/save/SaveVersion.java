/*
 * An empty type. The loader only checks whether it is present in the save, and writes a new one
 * when it is not.
 */
package app.game.save;

import java.io.Serializable;

public class SaveVersion implements Serializable {
}
