package app.match.ui

import app.model.RoomUser

/**
 * Subclassing keeps the full ArrayList<RoomUser> type argument, which erasure would otherwise
 * drop.
 */
internal class MatchListTypeToken : c.h.e.s.a<ArrayList<RoomUser>?>()
