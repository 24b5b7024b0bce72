/*
 * One content block of a topic, with a PartType string and its Source.
 */
package com.mibelia.admin.mealtime.entity.Service;

import java.io.Serializable;

public class TopicContentPart implements Serializable {
    public String PartType;
    public String Source;
}
