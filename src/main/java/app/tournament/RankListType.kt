/*
 * Gives Gson the full ArrayList<TournamentPrizeItem> type that erasure would otherwise lose.
 */
package app.tournament

import app.model.TournamentPrizeItem
import com.google.gson.reflect.TypeToken

class RankListType : TypeToken<ArrayList<TournamentPrizeItem>>() {}
