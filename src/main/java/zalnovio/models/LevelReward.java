/*
 * Empty type with no fields or methods, used as the element type of Level's reward list.
 */
package zalnovio.models;

public class LevelReward {
}
