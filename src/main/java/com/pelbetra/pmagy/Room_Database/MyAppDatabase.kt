/*
 * Declares a Room database of four entity tables at schema version 1, reached through MyDao.
 */
package com.pelbetra.pmagy.Room_Database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Form2DetailModel::class, UserModel::class, Form2VillageModel::class, Form3aVillageModel::class], version = 1, exportSchema = false)
abstract class MyAppDatabase : RoomDatabase() {
    abstract fun myDao() : MyDao
}
