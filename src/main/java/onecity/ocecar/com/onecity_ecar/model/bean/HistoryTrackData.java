package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * Parse target for a history reply posted as a plain String event; nothing is read from it.
 */
public class HistoryTrackData {
}
