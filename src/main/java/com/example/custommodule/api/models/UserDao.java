package com.example.custommodule.api.models;

/** Find my Car's log-in answer (findmycar's UserDao). */
public class UserDao extends th.co.fenrano.findmycar.dao.UserDao {
}
