package com.example.custommodule.api.models;

/** One car of Find my Car's car answer (findmycar's CarDataDao). */
public class CarDataDao extends th.co.fenrano.findmycar.dao.CarDataDao {
}
