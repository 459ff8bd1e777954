// Stand-in for the AATKit ad SDK's Placement: the common type of the placements.
package com.intentsoftware.addapptr;

public interface Placement {
}
