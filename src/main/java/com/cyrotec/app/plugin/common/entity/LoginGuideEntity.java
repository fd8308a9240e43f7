/*
 * Holds the text for a login prompt with its button title and the start and end button colours,
 * all as strings.
 */
package com.cyrotec.app.plugin.common.entity;

import java.io.Serializable;

public class LoginGuideEntity implements Serializable {
    public String title;
    public String buttonStartColor;
    public String buttonEndColor;
    public String buttonTitle;
}
