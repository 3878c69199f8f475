/*
 * Captures ArrayList<TournamentTask> as a Gson type so erased generics deserialize correctly.
 */
package app.tournament

import app.model.TournamentTask
import com.google.gson.reflect.TypeToken

class InstructionListType : TypeToken<ArrayList<TournamentTask>>() {}
