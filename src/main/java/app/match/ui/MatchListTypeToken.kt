/*
 * Captures the generic type ArrayList<RoomUser> so Gson can turn a JSON array into RoomUser
 * objects.
 */
package app.match.ui

import app.model.RoomUser

internal class MatchListTypeToken : com.google.gson.reflect.TypeToken<ArrayList<RoomUser>?>()
