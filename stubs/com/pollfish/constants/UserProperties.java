// Stand-in for the Pollfish 5.x SDK's user properties map (com.pollfish.constants.UserProperties).
package com.pollfish.constants;

import java.util.HashMap;

public class UserProperties extends HashMap<String, String> {
    public static final String EMAIL = "email";
    public static final String NAME = "name";
}
