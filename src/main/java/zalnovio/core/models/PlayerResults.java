/*
 * Subclass of Params that adds no members or behavior of its own.
 */
package zalnovio.core.models;

public class PlayerResults extends Params {

}
