/*
 * Describes one row of the Room table village_format3a. MyDao inserts, lists and deletes these
 * rows, and MyAppDatabase registers the class as an entity.
 */
package com.pelbetra.pmagy.Room_Database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "village_format3a")
class Form3aVillageModel {
    /**
     * When id is left at 0, Room assigns the next key on insert. A nonzero id is written as given.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    @ColumnInfo(name = "statecode")
    var statecode: String? = null

    @ColumnInfo(name = "districtcode")
    var districtcode: String? = null

    @ColumnInfo(name = "blockcode")
    var blockcode: String? = null

    @ColumnInfo(name = "gpcode")
    var gpcode: String? = null

    @ColumnInfo(name = "villageid")
    var villageid: String? =  null

    /**
     * domain and villageQuery are non-null Int columns that default to 0. Every String column in
     * this class may be stored as NULL.
     */
    @ColumnInfo(name = "domain")
    var domain: Int = 0

    @ColumnInfo(name = "monitorableindicator")
    var monitorableindicator: String? =  null

    @ColumnInfo(name = "villageQuery")
    var villageQuery: Int = 0

    @ColumnInfo(name = "villageQueryAns")
    var villageQueryAns: String? = null
    @ColumnInfo(name = "createdby")
    var createdby: String? = null

//    Household Addition
    @ColumnInfo(name = "hh_no_addr")
    var hh_no_addr: String? =  null

    @ColumnInfo(name = "hh_head")
    var hh_head: String? = null

    @ColumnInfo(name = "hh_members")
    var hh_members: String? = null

    @ColumnInfo(name = "hh_mo")
    var hh_mo: String? = null

    @ColumnInfo(name = "category")
    var category: String? = null
}
