/*
 * Describes one row of the Room table user_table. Each row holds location codes, population and
 * household counts stored as text, a from and to period, GPS coordinates, a creator, and fifteen
 * committee fields. Every column is a non-null String that defaults to the empty string.
 */
package com.pelbetra.pmagy.Room_Database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_table")
class UserModel {
    /**
     * When id is left at 0, Room assigns the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name = "statecode")
    var statecode: String = ""

    @ColumnInfo(name = "districtcode")
    var districtcode: String = ""

    @ColumnInfo(name = "blockcode")
    var blockcode: String = ""

    @ColumnInfo(name = "grampanchayat")
    var grampanchayat: String = ""

    @ColumnInfo(name = "village")
    var village: String = ""

    /**
     * Counts are kept as String, so a reader must parse them before doing any arithmetic or
     * numeric comparison.
     */
    @ColumnInfo(name = "populationofvillage")
    var populationofvillage: String = ""

    @ColumnInfo(name = "scpopulation")
    var scpopulation: String = ""

    @ColumnInfo(name = "noofhouseholds")
    var noofhouseholds: String = ""

    @ColumnInfo(name = "currentTotalPopulation")
    var currentTotalPopulation: String = ""

    @ColumnInfo(name = "currentSCPopulation")
    var currentSCPopulation: String = ""

    /**
     * fromperiod and toperiod are free text, and the table enforces no format or ordering between
     * them.
     */
    @ColumnInfo(name = "fromperiod")
    var fromperiod: String = ""

    @ColumnInfo(name = "toperiod")
    var toperiod: String = ""

    /**
     * Coordinates are stored as text, and converting them to numbers is left to whoever reads the
     * row.
     */
    @ColumnInfo(name = "gpslatitude")
    var gpslatitude: String = ""

    @ColumnInfo(name = "gpslongitude")
    var gpslongitude: String = ""

    @ColumnInfo(name = "createdby")
    var createdby: String = ""

    /**
     * The committees are fifteen separate columns rather than a list. Adding one more needs a new
     * property and a schema change from the database's version 1.
     */
    @ColumnInfo(name = "committee1")
    var committee1: String = ""
    @ColumnInfo(name = "committee2")
    var committee2: String = ""
    @ColumnInfo(name = "committee3")
    var committee3: String = ""
    @ColumnInfo(name = "committee4")
    var committee4: String = ""
    @ColumnInfo(name = "committee5")
    var committee5: String = ""
    @ColumnInfo(name = "committee6")
    var committee6: String = ""
    @ColumnInfo(name = "committee7")
    var committee7: String = ""
    @ColumnInfo(name = "committee8")
    var committee8: String = ""
    @ColumnInfo(name = "committee9")
    var committee9: String = ""
    @ColumnInfo(name = "committee10")
    var committee10: String = ""
    @ColumnInfo(name = "committee11")
    var committee11: String = ""
    @ColumnInfo(name = "committee12")
    var committee12: String = ""
    @ColumnInfo(name = "committee13")
    var committee13: String = ""
    @ColumnInfo(name = "committee14")
    var committee14: String = ""
    @ColumnInfo(name = "committee15")
    var committee15: String = ""
}
