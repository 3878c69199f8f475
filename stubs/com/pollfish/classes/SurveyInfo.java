// Stand-in for the Pollfish 5.x SDK's survey description (com.pollfish.classes.SurveyInfo); the stand-in receives no survey.
package com.pollfish.classes;

public class SurveyInfo {
}
