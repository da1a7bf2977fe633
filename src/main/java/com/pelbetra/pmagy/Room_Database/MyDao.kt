/*
 * Declares the Room operations for the four entities: users, two Form 2 models and Format 3a
 * village rows. Each entity has an insert, a delete and a select of the whole table sorted by
 * ascending id. Only users also have an update.
 */
package com.pelbetra.pmagy.Room_Database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface MyDao {

//    Users

    @Insert
    fun addUser(userModel: UserModel)

    @Update
    fun updateUser(userModel: UserModel)

    @Delete
    fun deleteUser(userModel: UserModel)

    /**
     * These selects run synchronously and return whole tables. By default Room refuses to run them
     * on the main thread.
     */
    @Query("select * from user_table order by id ASC")
    fun getUsers(): List<UserModel>

//    Form 2

    @Insert
    fun addForm2Detail(form2DetailModel: Form2DetailModel)
    @Delete
    fun deleteForm2DetailsModel(form2DetailModel: Form2DetailModel)

    @Query("select * from form2_table order by id ASC")
    fun getForm2Details(): List<Form2DetailModel>

    @Insert
    fun addForm2Village(form2VillageModel: Form2VillageModel)
    @Query("select * from village_form2 order by id ASC")
    fun getForm2VillageData(): List<Form2VillageModel>
    @Delete
    fun deleteForm2VillageModel(form2VillageModel: Form2VillageModel)

//  Format 3a
    @Insert
    fun addForm3aVillage(form3aVillageModel: Form3aVillageModel)
    @Query("select * from village_format3a order by id ASC")
    fun getForm3aVillageData(): List<Form3aVillageModel>
    @Delete
    fun deleteForm3aVillageModel(form3aVillageModel: Form3aVillageModel)
}
