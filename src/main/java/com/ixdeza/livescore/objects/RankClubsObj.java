/*
 * Holds one standing row; toString, used as the row's list text, puts the group first when there
 * is one.
 */
package com.ixdeza.livescore.objects;

/**
 * One row of a standing: the club's place, its group (empty in a league) and its record.
 */
public class RankClubsObj {
    private String mGroup, mName;
    private int mPosition, mPlayed, mGoalDifference, mPoints;

    public RankClubsObj(String group, int position, String name, int played, int goalDifference, int points) {
        mGroup = group;
        mPosition = position;
        mName = name;
        mPlayed = played;
        mGoalDifference = goalDifference;
        mPoints = points;
    }

    @Override
    public String toString() {
        // Group "A", position 1, 3 played, goal difference 4 and 7 points give "A  1. " then the
        // name, then "  P3  GD 4  7 pts"; without a group, the row starts at "1.".
        return (mGroup.isEmpty() ? "" : mGroup + "  ") + mPosition + ". " + mName + "  P" + mPlayed
                + "  GD " + mGoalDifference + "  " + mPoints + " pts";
    }
}
