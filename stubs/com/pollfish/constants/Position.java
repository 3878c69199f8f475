// Stand-in for the Pollfish 5.x SDK's indicator position (com.pollfish.constants.Position), which no registry serves.
package com.pollfish.constants;

public enum Position {
    MIDDLE_LEFT
}
