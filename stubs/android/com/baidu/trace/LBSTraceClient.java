// Stand-in for the Baidu trace SDK's LBSTraceClient: starts/stops the trace and keeps geofences in memory,
// answering each listener on the main Looper with the SDK's JSON. Fence enter/leave pushes come from the
// trace server, which is not rebuilt: a test or run delivers one with deliverPush(type, message).
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LBSTraceClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Fences live only in this client object and vanish with it, and every serviceId argument is
     * ignored; the SDK sends each fence call to the trace server for that service.
     */
    private final Map<Integer, JSONObject> fences = new LinkedHashMap<>();
    private int nextFenceId = 1;
    private OnStartTraceListener startListener;
    private Trace startedTrace;

    /**
     * The context is not kept or used by this stub; the SDK's client needs it to run its location
     * gathering.
     */
    public LBSTraceClient(Context context) {
    }

    public void setLocationMode(LocationMode mode) {
        // Locations are not gathered by the stand-in, so the mode changes nothing.
    }

    public void setOnStartTraceListener(OnStartTraceListener listener) {
        startListener = listener;
    }

    /**
     * Reports success straight away and neither gathers nor uploads any positions, whereas the SDK
     * starts collecting the entity's locations and sending them to the trace server.
     */
    public void startTrace(final Trace trace, final OnStartTraceListener listener) {
        startListener = listener;
        startedTrace = trace;
        main.post(new Runnable() {
            public void run() {
                listener.onTraceCallback(0, "trace started for " + trace.entityName);
            }
        });
    }

    public void stopTrace(Trace trace, final OnStopTraceListener listener) {
        startedTrace = null;
        main.post(new Runnable() {
            public void run() {
                listener.onStopTraceSuccess();
            }
        });
    }

    /** Delivers a trace-server push (e.g. type 0x03, a fence alarm) to the started trace's listener. */
    public void deliverPush(final byte type, final String message) {
        final OnStartTraceListener listener = startListener;
        if (startedTrace == null || listener == null) return;
        main.post(new Runnable() {
            public void run() {
                listener.onTracePushCallback(type, message);
            }
        });
    }

    /**
     * Only answers success: no entity is recorded and columnKey is ignored, whereas the SDK
     * registers the entity with the service on the server.
     */
    public void addEntity(long serviceId, String entityName, String columnKey, final OnEntityListener listener) {
        final String answer = status(0, "entity " + entityName + " added").toString();
        main.post(new Runnable() {
            public void run() {
                listener.onAddEntityCallback(answer);
            }
        });
    }

    /**
     * validTimes, validCycle, validDate and validDays are dropped, so the stored fence carries no
     * time limits, unlike the SDK, where they set when the fence may alarm.
     */
    public void createCircularFence(long serviceId, String creator, String fenceName, String fenceDesc,
                                    String monitoredPersons, String observers, String validTimes, int validCycle,
                                    String validDate, String validDays, int coordType, String center, int radius,
                                    int precision, int alarmCondition, final OnGeoFenceListener listener) {
        JSONObject fence = fence(creator, fenceName, fenceDesc, monitoredPersons, observers, coordType, precision, alarmCondition);
        put(fence, "shape", 1);
        put(fence, "center", point(center));
        put(fence, "radius", radius);
        final String answer = store(fence);
        main.post(new Runnable() {
            public void run() {
                listener.onCreateCircularFenceCallback(answer);
            }
        });
    }

    public void createVertexesFence(long serviceId, String creator, String fenceName, String fenceDesc,
                                    String monitoredPersons, String observers, String validTimes, int validCycle,
                                    String validDate, String validDays, int coordType, String vertexes,
                                    int precision, int alarmCondition, final OnGeoFenceListener listener) {
        JSONObject fence = fence(creator, fenceName, fenceDesc, monitoredPersons, observers, coordType, precision, alarmCondition);
        JSONArray points = new JSONArray();
        for (String v : vertexes.split(";")) points.put(point(v));
        put(fence, "shape", 2);
        put(fence, "vertexes", points);
        final String answer = store(fence);
        main.post(new Runnable() {
            public void run() {
                listener.onCreateVertexesFenceCallback(answer);
            }
        });
    }

    /** Fences of creator, narrowed to fenceIds ("1,2") when given. None found answers status 1. */
    public void queryFenceList(long serviceId, String creator, String fenceIds, final OnGeoFenceListener listener) {
        List<String> ids = Arrays.asList(fenceIds.split(","));
        JSONArray found = new JSONArray();
        for (JSONObject f : fences.values()) {
            if (f.optString("creator").equals(creator) && (fenceIds.isEmpty() || ids.contains(f.optString("fence_id")))) {
                found.put(f);
            }
        }
        JSONObject answer = status(found.length() == 0 ? 1 : 0, found.length() == 0 ? "no fence found" : "success");
        if (found.length() > 0) {
            put(answer, "size", found.length());
            put(answer, "fences", found);
        }
        final String text = answer.toString();
        main.post(new Runnable() {
            public void run() {
                listener.onQueryFenceListCallback(text);
            }
        });
    }

    public void deleteFence(long serviceId, int fenceId, final OnGeoFenceListener listener) {
        final String answer = fences.remove(fenceId) != null
                ? status(0, "success").toString() : status(1, "fence " + fenceId + " not found").toString();
        main.post(new Runnable() {
            public void run() {
                listener.onDeleteFenceCallback(answer);
            }
        });
    }

    /**
     * With no point given, every monitored person is reported as 0 (unknown), whereas the SDK
     * answers from the entity's latest position known to the server.
     */
    public void queryMonitoredStatus(long serviceId, int fenceId, String monitoredPersons, OnGeoFenceListener listener) {
        monitoredStatus(fenceId, monitoredPersons, null, listener);
    }

    /** currentPoint is "longitude,latitude,coordType"; the answer says whether it lies in the fence. */
    public void queryMonitoredStatusByLocation(long monitoredTime, int fenceId, String monitoredPersons,
                                               String currentPoint, OnGeoFenceListener listener) {
        monitoredStatus(fenceId, monitoredPersons, currentPoint, listener);
    }

    // monitored_status: 0 unknown (no position known), 1 inside, 2 outside.
    private void monitoredStatus(int fenceId, String persons, String point, final OnGeoFenceListener listener) {
        JSONObject fence = fences.get(fenceId);
        JSONObject answer;
        if (fence == null) {
            answer = status(1, "fence " + fenceId + " not found");
        } else {
            int state = point == null ? 0 : (inside(fence, point(point)) ? 1 : 2);
            JSONArray list = new JSONArray();
            for (String p : (persons.isEmpty() ? fence.optString("monitored_persons") : persons).split(",")) {
                JSONObject s = new JSONObject();
                put(s, "monitored_person", p);
                put(s, "monitored_status", state);
                list.put(s);
            }
            answer = status(0, "success");
            put(answer, "size", list.length());
            put(answer, "monitored_person_statuses", list);
        }
        final String text = answer.toString();
        main.post(new Runnable() {
            public void run() {
                listener.onQueryMonitoredStatusCallback(text);
            }
        });
    }

    private static boolean inside(JSONObject fence, JSONObject p) {
        double x = p.optDouble("longitude"), y = p.optDouble("latitude");
        if (fence.optInt("shape") == 1) {
            JSONObject c = fence.optJSONObject("center");
            double lat1 = Math.toRadians(c.optDouble("latitude")), lat2 = Math.toRadians(y);
            double dLat = lat2 - lat1, dLng = Math.toRadians(x - c.optDouble("longitude"));
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6378137 * Math.asin(Math.sqrt(h)) <= fence.optDouble("radius");
        }
        JSONArray v = fence.optJSONArray("vertexes");
        boolean in = false;
        for (int i = 0, j = v.length() - 1; i < v.length(); j = i++) {
            double xi = v.optJSONObject(i).optDouble("longitude"), yi = v.optJSONObject(i).optDouble("latitude");
            double xj = v.optJSONObject(j).optDouble("longitude"), yj = v.optJSONObject(j).optDouble("latitude");
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    private String store(JSONObject fence) {
        int id = nextFenceId++;
        put(fence, "fence_id", id);
        fences.put(id, fence);
        JSONObject answer = status(0, "success");
        put(answer, "fence_id", id);
        return answer.toString();
    }

    private static JSONObject fence(String creator, String name, String desc, String persons, String observers,
                                    int coordType, int precision, int alarmCondition) {
        JSONObject f = new JSONObject();
        put(f, "creator", creator);
        put(f, "name", name);
        put(f, "desc", desc);
        put(f, "monitored_persons", persons);
        put(f, "observers", observers);
        put(f, "coord_type", coordType);
        put(f, "precision", precision);
        put(f, "alarm_condition", alarmCondition);
        return f;
    }

    // "longitude,latitude[,...]" -> {"longitude":..,"latitude":..}
    private static JSONObject point(String text) {
        String[] parts = text.split(",");
        JSONObject p = new JSONObject();
        put(p, "longitude", Double.parseDouble(parts[0].trim()));
        put(p, "latitude", Double.parseDouble(parts[1].trim()));
        return p;
    }

    private static JSONObject status(int status, String message) {
        JSONObject o = new JSONObject();
        put(o, "status", status);
        put(o, "message", message);
        return o;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
