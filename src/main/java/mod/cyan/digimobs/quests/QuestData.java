/*
 * Parses one quest JSON object into a QuestData, filling defaults for the optional keys that are
 * absent.
 */
package mod.cyan.digimobs.quests;

import com.google.gson.JsonObject;

/**
 * One quest as read from data/<ns>/quests: id, title, description, the quest started when this
 * one completes (next), whether it can be done only once (one_time) and its reward.
 */
public class QuestData {
    public String id;
    public String title;
    public String description;
    public String next;
    private boolean oneTime;
    private QuestReward reward;

    /** Throws when the id is missing or the reward is invalid. */
    public static QuestData fromJson(JsonObject json) {
        // A missing or blank id throws before any other key is read.
        if (!json.has("id") || json.get("id").getAsString().isBlank()) {
            throw new IllegalArgumentException("Quest without id: " + json);
        }
        QuestData quest = new QuestData();
        quest.id = json.get("id").getAsString();
        // The title falls back to the id, the description to an empty string, and next to null,
        // meaning no follow-up quest.
        quest.title = json.has("title") ? json.get("title").getAsString() : quest.id;
        quest.description = json.has("description") ? json.get("description").getAsString() : "";
        quest.next = json.has("next") ? json.get("next").getAsString() : null;
        // one_time is false unless the key is present and true.
        quest.oneTime = json.has("one_time") && json.get("one_time").getAsBoolean();
        // QuestReward.fromJson is passed null when the quest has no reward key.
        quest.reward = QuestReward.fromJson(json.has("reward") ? json.getAsJsonObject("reward") : null);
        return quest;
    }

    public QuestReward getReward() {
        return reward;
    }

    public boolean isOneTime() {
        return oneTime;
    }
}
