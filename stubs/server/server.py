#!/usr/bin/env python3
"""Stand-in for the app's web API (the real server can't be had here): a small working server.

It loads seed.json (beside it) into memory at start and answers every path of the app's
ApiInterface from that store, in the shapes of the app's model classes: air quality computed from
the hourly pollutant readings, citizens and officials, complaints with their photos, comments and
actions, the officials' reports. Files it makes or is sent (photos, bulletin and score reports)
are served back from memory.

    python3 stubs/server/server.py [--port N]

N = 0 (the default) takes a free port. The first line printed is the base address,
"listening on http://127.0.0.1:PORT/".
"""
import base64
import json
import math
import os
import re
import struct
import sys
import threading
import zlib
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# Concentration at the top of each National AQI band (0-50, 51-100, 101-200, 201-300, 301-400,
# 401-500), per pollutant; CO in mg/m3, the others in ug/m3.
BREAKPOINTS = {
    'PM10': [50, 100, 250, 350, 430, 600], 'PM2.5': [30, 60, 90, 120, 250, 380],
    'NO2': [40, 80, 180, 280, 400, 600], 'O3': [50, 100, 168, 208, 748, 1000],
    'CO': [1, 2, 10, 17, 34, 50], 'SO2': [40, 80, 380, 800, 1600, 2400],
    'NH3': [200, 400, 800, 1200, 1800, 2400],
}
INDEX = [50, 100, 200, 300, 400, 500]
BANDS = [(50, 'Good', '#00B050'), (100, 'Satisfactory', '#92D050'), (200, 'Moderate', '#FFFF00'),
         (300, 'Poor', '#FF9900'), (400, 'Very Poor', '#FF0000'), (500, 'Severe', '#C00000')]
# The calendar's palette shows Moderate as gold.
CALENDAR_COLOR = {'#FFFF00': '#FFD700'}
RESOLVED = 'Action Taken'
TIME_FORMAT = '%Y-%m-%dT%H:%M:%SZ'


def sub_index(pollutant, concentration):
    """The pollutant's sub-index: linear within the band its concentration falls in."""
    low_c, low_i = 0, 0
    for high_c, high_i in zip(BREAKPOINTS[pollutant], INDEX):
        if concentration <= high_c:
            return round(low_i + (concentration - low_c) * (high_i - low_i) / (high_c - low_c))
        low_c, low_i = high_c, high_i
    return 500


def band(aqi):
    for limit, name, color in BANDS:
        if aqi <= limit:
            return name, color
    return BANDS[-1][1:]


def aqi_of(averages):
    """AQI of pollutant averages: the highest sub-index, with its pollutant."""
    if not averages:
        return 0, ''
    return max((sub_index(p, c), p) for p, c in averages.items())


def png(rgb, size=16):
    """A small image of one solid colour."""
    row = b'\0' + bytes(rgb) * size
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * size)) + chunk(b'IEND', b''))


def pdf(lines):
    """A one-page PDF of text lines."""
    def escape(text):
        return text.replace('\\', '\\\\').replace('(', '\\(').replace(')', '\\)')
    text = 'BT /F1 12 Tf 50 790 Td 16 TL ' + ' '.join(f'({escape(l)}) Tj T*' for l in lines) + ' ET'
    objects = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
               '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R '
               '/Resources << /Font << /F1 5 0 R >> >> >>',
               f'<< /Length {len(text)} >>\nstream\n{text}\nendstream',
               '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>']
    out, offsets = b'%PDF-1.4\n', []
    for number, body in enumerate(objects, 1):
        offsets.append(len(out))
        out += f'{number} 0 obj\n{body}\nendobj\n'.encode('latin-1', 'replace')
    xref = len(out)
    out += f'xref\n0 {len(objects) + 1}\n0000000000 65535 f \n'.encode()
    out += b''.join(f'{o:010d} 00000 n \n'.encode() for o in offsets)
    out += f'trailer\n<< /Size {len(objects) + 1} /Root 1 0 R >>\nstartxref\n{xref}\n%%EOF\n'.encode()
    return out


def content_type(name):
    name = name.lower()
    if name.endswith('.pdf'):
        return 'application/pdf'
    if name.endswith('.docx'):
        return 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'
    if name.endswith('.doc'):
        return 'application/msword'
    return 'image/jpeg' if name.endswith(('.jpg', '.jpeg')) else 'image/png'


def parse_time(text):
    return datetime.strptime(text, TIME_FORMAT).replace(tzinfo=timezone.utc)


def millis(value):
    """A date the officials' screens send as epoch milliseconds (number or text)."""
    try:
        return datetime.fromtimestamp(int(float(value)) / 1000, timezone.utc)
    except (TypeError, ValueError):
        return None


def distance_km(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = (math.sin((p2 - p1) / 2) ** 2
         + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2)
    return 6371 * 2 * math.asin(math.sqrt(a))


class Store:
    """The server's data, loaded from the seed; every request reads and changes it under one lock."""

    def __init__(self, seed):
        self.lock = threading.Lock()
        self.states = seed['states']
        self.readings = seed['readings']
        self.readings_start = datetime.strptime(seed['readings_start'], '%Y-%m-%d %H:%M:%S').replace(tzinfo=timezone.utc)
        self.categories = seed['categories']
        self.loa_list = seed['loa_list']
        self.zones = seed['zones']
        self.officials = {o['username']: o for o in seed['officials']}
        self.users = {u['user_id']: u for u in seed['users']}
        self.complaints = {}
        self.files = {}
        self.sent_reports = []
        for c in seed['complaints']:
            complaint = dict(c, actions=list(c.get('actions', [])), comments=[], isReopened=False)
            self.complaints[c['complaint_id']] = complaint
            for i, name in enumerate(complaint['photos']):
                self.files[f"portal/images/{c['complaint_id']}/{name}"] = png((200, 90 + 40 * i, 60))
            for action in complaint['actions']:
                for name in action['file']:
                    body = (pdf([f"Action taken on complaint {c['complaint_id']}", action['description']])
                            if name.endswith('.pdf') else png((60, 160, 90)))
                    self.files[f"app/images/{c['complaint_id']}/{name}"] = body

    # --- air quality ---------------------------------------------------------------------

    def stations(self):
        for state in self.states:
            for city in state['cities']:
                for station in city['stations']:
                    yield state, city, station

    def hours(self, station_id):
        """The station's readings as (time, {pollutant: value}), oldest first."""
        series = self.readings.get(station_id, {})
        count = max((len(v) for v in series.values()), default=0)
        return [(self.readings_start + timedelta(hours=h), {p: v[h] for p, v in series.items() if h < len(v)})
                for h in range(count)]

    def last_refresh(self):
        return max((self.hours(s['id'])[-1][0] for _, _, s in self.stations() if self.hours(s['id'])),
                   default=self.readings_start)

    def latest(self, station_id):
        """AQI of the last 24 hours' averages, the pollutant that sets it, and those hours."""
        last = self.hours(station_id)[-24:]
        averages = {p: sum(h[1][p] for h in last) / len(last) for p in (last[-1][1] if last else {})}
        value, param = aqi_of(averages)
        return value, param, last

    def station_live(self, station):
        return not station.get('down') and bool(self.hours(station['id']))

    def all_stations(self):
        refresh = self.last_refresh()
        states, stations = [], []
        for state in self.states:
            cities = []
            for city in state['cities']:
                in_city = []
                for station in city['stations']:
                    live = self.station_live(station)
                    value, param, _ = self.latest(station['id']) if live else (0, '', [])
                    in_city.append({
                        'avg': value, 'cityID': city['id'], 'color': band(value)[1] if live else '#FFFFFF',
                        'down': bool(station.get('down')), 'downMessage': station.get('downMessage', ''),
                        'id': station['id'], 'latitude': station['latitude'], 'live': live,
                        'longitude': station['longitude'], 'name': station['name'],
                        'param': [param] if param else [], 'stateID': state['id'],
                        'updatedAt': refresh.strftime('%Y-%m-%d %H:%M:%S')})
                stations.append({'cityID': city['id'], 'stateID': state['id'], 'stationsInCity': in_city})
                live_values = [s['avg'] for s in in_city if s['live']]
                avg = round(sum(live_values) / len(live_values)) if live_values else 0
                cities.append({'avg': avg, 'color': band(avg)[1] if live_values else '#FFFFFF', 'id': city['id'],
                               'latitude': city['latitude'], 'live': bool(live_values), 'longitude': city['longitude'],
                               'name': city['name'], 'param': sorted({p for s in in_city for p in s['param']}),
                               'stateID': state['id']})
            with_data = [c['avg'] for c in cities if c['live']]
            avg = round(sum(with_data) / len(with_data)) if with_data else 0
            states.append({'avg': avg, 'citiesInState': cities, 'color': band(avg)[1] if with_data else '#FFFFFF',
                           'latitude': str(round(sum(float(c['latitude']) for c in cities) / len(cities), 4)),
                           'longitude': str(round(sum(float(c['longitude']) for c in cities) / len(cities), 4)),
                           'name': state['name'], 'stateID': state['id']})
        return {'found': 'true', '_id': 'allstations', '_index': 'aqi', '_type': '_doc', '_version': 1,
                '_source': {'LastRefreshDate': refresh.strftime('%Y-%m-%d'), 'LastRefreshTime': refresh.strftime('%H:%M:%S'),
                            'states': states, 'stations': stations}}

    def station(self, station_id):
        found = next(((state, city, s) for state, city, s in self.stations() if s['id'] == station_id), None)
        if found is None:
            return {'found': False, '_id': station_id, '_index': 'aqi', '_type': '_doc', '_version': 1, '_source': None}
        _, _, station = found
        value, param, last = self.latest(station_id)
        metrics = []
        for pollutant in (last[-1][1] if last else {}):
            values = [h[1][pollutant] for h in last]
            metrics.append({
                'name': pollutant, 'unit': 'mg/m3' if pollutant == 'CO' else 'µg/m³',
                'min': min(values), 'max': max(values), 'avg': round(sum(values) / len(values)),
                'avgDesc': 'Over the last 24 hours',
                'data': [{'date': t.strftime('%d %b %Y %H:%M:%S'), 'value': v, 'tooltip': v,
                          'color': band(sub_index(pollutant, v))[1]} for t, v in ((h[0], h[1][pollutant]) for h in last)]})
        remark, color = band(value)
        return {'found': True, '_id': station_id, '_index': 'aqi', '_type': '_doc', '_version': 1,
                '_source': {'aqi': {'value': value, 'param': param, 'color': color, 'remark': remark},
                            'date': last[-1][0].strftime('%Y-%m-%d %H:%M') if last else '',
                            'down': bool(station.get('down')), 'downmessage': station.get('downMessage', ''),
                            'metrics': metrics, 'title': station['name']}}

    def aqi_list(self):
        return {'status': 'success', 'body': [
            {'id': s['id'], 'name': s['name'], 'city': [
                {'id': c['id'], 'name': c['name'], 'station': [{'id': st['id'], 'name': st['name']} for st in c['stations']]}
                for c in s['cities']]} for s in self.states]}

    def calendar(self, station_id, year):
        days = {}
        for time, values in self.hours(station_id):
            if str(time.year) == str(year):
                days.setdefault(time.date(), []).append(values)
        body = []
        for day, hours in sorted(days.items()):
            value, param = aqi_of({p: sum(h[p] for h in hours) / len(hours) for p in hours[0]})
            color = band(value)[1]
            noon = datetime(day.year, day.month, day.day, 12, tzinfo=timezone.utc)
            body.append({'date': int(noon.timestamp() * 1000), 'color': CALENDAR_COLOR.get(color, color),
                         'parameter': param, 'avg': str(value)})
        if not body:
            return {'status': 'failed', 'message': 'No data for this station in ' + str(year)}
        return {'status': 'success', 'body': body}

    def bulletin(self, base):
        refresh = self.last_refresh()
        lines = [f"AQI Bulletin, {refresh.strftime('%d %b %Y %H:%M')}"]
        for state in self.all_stations()['_source']['states']:
            for city in state['citiesInState']:
                lines.append(f"{city['name']} ({state['name']}): " +
                             (f"{city['avg']} {band(city['avg'])[0]}" if city['live'] else 'no data'))
        name = f"files/bulletin_{refresh.strftime('%Y%m%d')}.pdf"
        self.files[name] = pdf(lines)
        return {'status': 'success', 'url': base + name}

    # --- accounts --------------------------------------------------------------------------

    def user_answer(self, user, message):
        return {'status': 'success', 'message': message, 'user_id': user['user_id'], 'user_details': user}

    def add_user(self, body):
        email = body.get('email', '')
        known = next((u for u in self.users.values() if u['email'] == email), None)
        if known:
            return self.user_answer(known, 'Welcome back')
        if not body.get('isNewUser'):
            return {'status': 'success', 'user_id': '', 'user_details': {},
                    'message': 'Mail ID details once entered cannot be edited. Are you sure you want to proceed?'}
        user = {'user_id': f'U{max((int(k[1:]) for k in self.users), default=0) + 1}',
                'user_name': body.get('user_name', ''), 'email': email,
                'phone': body.get('phone', ''), 'time_stamp': datetime.now(timezone.utc).strftime(TIME_FORMAT)}
        self.users[user['user_id']] = user
        return self.user_answer(user, 'Registered successfully')

    def edit_user(self, body):
        user = self.users.get(body.get('user_id', ''))
        if user is None:
            return {'status': 'failed', 'message': 'Unknown user'}
        user.update(user_name=body.get('user_name', user['user_name']), phone=body.get('phone', user['phone']))
        return self.user_answer(user, 'Profile updated')

    def official_login(self, body):
        account = self.officials.get(body.get('username', ''))
        try:
            password = base64.b64decode(body.get('password', '')).decode()
        except ValueError:
            password = None
        if account is None or password != account['password']:
            return {'status': 'failed', 'message': 'Login Failed'}
        answer = {k: v for k, v in account.items() if k not in ('username', 'password')}
        answer.update(status='success', number=account['constituency'][0]['number'])
        return answer

    # --- complaints ------------------------------------------------------------------------

    def dropdowns(self):
        return {'status': 'success', 'states': [s['name'] for s in self.states], 'category': self.categories,
                'loa_list': self.loa_list, 'zone': {'Zone_list': self.zones}}

    def add_complaint(self, body, base):
        missing = [k for k in ('description', 'category', 'state', 'latitude', 'longitude') if not str(body.get(k, '')).strip()]
        if missing:
            return {'status': 'failed', 'message': 'Missing ' + ', '.join(missing)}
        complaint_id = f'C{max((int(k[1:]) for k in self.complaints), default=3000) + 1}'
        photos = []
        for i, photo in enumerate(body.get('photos', [])):
            name = photo.get('file_name') or f'{complaint_id}_{i + 1}.jpg'
            self.files[f'portal/images/{complaint_id}/{name}'] = base64.b64decode(photo.get('data', ''))
            photos.append(name)
        user = self.users.get(body.get('user_id', ''), {})
        # The complaint's place: the seeded city nearest its point, within the state it names.
        lat, lon = float(body['latitude']), float(body['longitude'])
        cities = [(s['name'], c) for s in self.states for c in s['cities']]
        city = min([c for state, c in cities if state == body['state']] or [c for _, c in cities],
                   key=lambda c: distance_km(lat, lon, float(c['latitude']), float(c['longitude'])))
        self.complaints[complaint_id] = {
            'complaint_id': complaint_id, 'user_id': body.get('user_id', ''), 'name': user.get('user_name', body.get('name', '')),
            'description': body['description'], 'category': body['category'], 'area_type': body.get('area_type', ''),
            'status': 'Open', 'latitude': str(body['latitude']), 'longitude': str(body['longitude']),
            'logged_on': datetime.now(timezone.utc).strftime(TIME_FORMAT), 'state': body['state'],
            'city': city['name'], 'constituency': city['constituency'],
            'zone_name': body.get('zone', ''), 'ward_name': body.get('ward', ''), 'location': body.get('location', ''),
            'pin_code': body.get('pin_code', ''), 'loa_key': body.get('loa', ''), 'photos': photos,
            'actions': [], 'comments': [], 'isReopened': False}
        return {'status': 'success', 'message': 'Complaint registered', 'complaint_id': complaint_id}

    def summary(self, c):
        return {k: c[k] for k in ('complaint_id', 'description', 'status', 'category')} | {
            'area_type': c['area_type'], 'latitude': c['latitude'], 'longitude': c['longitude'], 'logged_on': c['logged_on']}

    def near(self, body):
        try:
            lat, lon = float(body.get('latitude')), float(body.get('longitude'))
        except (TypeError, ValueError):
            return {'status': 'failed', 'message': 'Location is needed', 'complaints': []}
        found = sorted((distance_km(lat, lon, float(c['latitude']), float(c['longitude'])), c['complaint_id'])
                       for c in self.complaints.values())
        return {'status': 'success', 'complaints': [self.summary(self.complaints[i]) for d, i in found if d <= 50]}

    def user_complaints(self, body):
        mine = [c for c in self.complaints.values() if c['user_id'] == body.get('user_id')
                and body.get('complaint_id', '') in ('', c['complaint_id'])]
        return {'status': 'success', 'complaint_list': [{
            'assigned_to_agency': c['loa_key'], 'category': c['category'],
            'comment': c['comments'][-1]['comment'] if c['comments'] else '', 'complaint_id': c['complaint_id'],
            'description': c['description'], 'logged_on': c['logged_on'],
            'SLA_deadline': (parse_time(c['logged_on']) + timedelta(days=7)).strftime(TIME_FORMAT),
            # the citizen's list calls a complaint on which action was taken Resolved
            'status': 'Resolved' if c['status'] == RESOLVED else c['status']}
            for c in sorted(mine, key=lambda c: c['logged_on'], reverse=True)]}

    def history(self, c):
        """The complaint's assignments: its registration, then each action (assigned to the agency)
        and comment (assigned to no one) in time order."""
        entries = [{'assigned_by': c['name'], 'assigned_to': '', 'assigned_to_agency': '',
                    'comment': 'Complaint Created.', 'current': '', 'status': 'Open', 'time': c['logged_on'],
                    'video': [], 'document': [], 'image': []}]
        for a in c['actions']:
            entries.append({'assigned_by': a['action_by'], 'assigned_to': c['loa_key'], 'assigned_to_agency': c['loa_key'],
                            'comment': f"{a['action']}: {a['description']}", 'current': '', 'status': a['status'],
                            'time': a['time'], 'video': [],
                            'document': [{'title': f, 'src': f} for f in a['file'] if not content_type(f).startswith('image')],
                            'image': [f for f in a['file'] if content_type(f).startswith('image')]})
        entries += [dict(e, video=[], document=[], image=[]) for e in c['comments']]
        entries.sort(key=lambda e: e['time'])
        if entries:
            entries[-1]['current'] = 'true'
        return entries

    def detail(self, c, base, official=False):
        address = {'area': c['area_type'], 'city': c['city'], 'constituency': c['constituency'], 'district': c['city'],
                   'landmark': '', 'latitude': c['latitude'], 'location': c['location'], 'longitude': c['longitude'],
                   'pin_code': c['pin_code'], 'state': c['state'], 'ward_name': c['ward_name'], 'zone_name': c['zone_name']}
        user = self.users.get(c['user_id'], {})
        assignments = self.history(c)
        if official:
            assignments = [dict(a, assigned_by={'label': a['assigned_by'], 'value': a['assigned_by']},
                                assigned_to={'label': a['assigned_to'], 'value': a['assigned_to']},
                                assigned_to_agency={'label': a['assigned_to_agency'], 'value': a['assigned_to_agency']})
                           for a in assignments]
        answer = {
            'action': [dict(a, action_taken=a.get('action_taken', a['description'])) for a in c['actions']],
            'address': address, 'assignment': assignments, 'category': c['category'],
            'complaint_id': c['complaint_id'], 'description': c['description'],
            'device_details': {'device_id': '', 'device_ip': '', 'network_ip': '', 'os': 'Android'},
            'epochTimeStamp': int(parse_time(c['logged_on']).timestamp()), 'isReopened': c['isReopened'],
            'loa_key': c['loa_key'], 'map': {'src': '', 'url': ''},
            'photo': list(c['photos']),
            'related_complaint': [], 'SLA': {'SLA_deadline': (parse_time(c['logged_on']) + timedelta(days=7)).strftime(TIME_FORMAT),
                                             'SLA_duration': '7 days'},
            'status': c['status'], 'sub_category': '', 'tags': [], 'timeStamp': c['logged_on'],
            'submitter': {'email': user.get('email', ''), 'email_id': user.get('email', ''), 'mobile_number': user.get('phone', ''),
                          'name': c['name'], 'phone': user.get('phone', ''), 'user_id': c['user_id'], 'vendor': ''},
            'user_list': [c['user_id']], 'version': '1', 'video': []}
        if official:
            answer['predicted_address'] = c['location']
        return answer

    def complaint_detail(self, body, base, official=False):
        c = self.complaints.get(body.get('complaint_id', ''))
        if c is None:
            return {'status': 'failed', 'message': 'No such complaint', 'complaint_list': []}
        return {'status': 'success', 'complaint_list': [self.detail(c, base, official)]}

    def add_comment(self, body):
        c = self.complaints.get(body.get('complaint_id', ''))
        if c is None or not str(body.get('comment', '')).strip():
            return {'status': 'failed', 'message': 'A comment on a known complaint is needed'}
        if str(body.get('status_change')).lower() == 'true' and c['status'] == RESOLVED:
            c['status'], c['isReopened'] = 'Open', True
        c['comments'].append({'assigned_by': body.get('name', ''), 'assigned_to': '', 'assigned_to_agency': '',
                              'comment': body['comment'], 'current': '', 'status': c['status'],
                              'time': datetime.now(timezone.utc).strftime(TIME_FORMAT)})
        return {'status': 'success', 'message': 'Comment added'}

    def images(self, body, base):
        c = self.complaints.get(body.get('complaint_id', ''))
        if c is None:
            return {'status': 'failed', 'message': 'No such complaint'}
        files = [f for a in c['actions'] for f in a['file']]
        url = f"{base}app/images/{c['complaint_id']}/"
        return {'status': 'success', 'images_list': [{'name': c['complaint_id'], 'url': p} for p in c['photos']],
                'resolved_Data': {'resolved_images_list': [url + f for f in files if content_type(f).startswith('image')],
                                  'pdf_list': [url + f for f in files if not content_type(f).startswith('image')]}}

    def action_entry(self, body):
        c = self.complaints.get(body.get('complaint_id', ''))
        if c is None or not body.get('action'):
            return {'status': 'failed', 'message': 'An action on a known complaint is needed'}
        names = []
        for i, f in enumerate(body.get('file', [])):
            name = f.get('file_name') or f"{c['complaint_id']}_action{len(c['actions']) + 1}_{i + 1}.jpg"
            self.files[f"app/images/{c['complaint_id']}/{name}"] = base64.b64decode(f.get('data', ''))
            names.append(name)
        status = body.get('status') or 'Under Investigation'
        c['actions'].append({'action': body['action'], 'action_by': body.get('user_name', ''),
                             'action_taken': body.get('description') or body['action'],
                             'challan_amount': str(body.get('challan_amount', '')), 'challan_no': body.get('challan_no', ''),
                             'description': body.get('description', ''), 'file': names, 'issued_to': body.get('issued_to', ''),
                             'status': status, 'time': datetime.now(timezone.utc).strftime(TIME_FORMAT)})
        c['status'] = status
        return {'status': 'success', 'message': 'Action updated'}

    # --- officials' reports ----------------------------------------------------------------

    def in_range(self, body):
        """The complaints of the official's constituency logged on the asked days (UTC), both ends included."""
        account = self.officials.get(body.get('staff_user_name', ''))
        if account is None:
            return None
        start, end = millis(body.get('from_date')), millis(body.get('to_date'))
        areas = {k['constituency'] for k in account['constituency']}
        return [c for c in self.complaints.values() if c['constituency'] in areas
                and (start is None or parse_time(c['logged_on']).date() >= start.date())
                and (end is None or parse_time(c['logged_on']).date() <= end.date())]

    def daily_report(self, body):
        found = self.in_range(body)
        if found is None:
            return {'status': 'failed'}
        actions = [a for c in found for a in c['actions']]
        challans = [a for a in actions if a['action'] == 'Challan']
        per_category = {}
        for c in found:
            per_category[c['category']] = per_category.get(c['category'], 0) + 1
        label = lambda value: millis(value).strftime('%m/%d/%y') if millis(value) else ''
        return {'status': 'success', 'from_date': label(body.get('from_date')), 'to_date': label(body.get('to_date')),
                'number_of_teams_visited': str(len(actions)), 'number_of_violations': str(len(found)),
                'number_of_challans': str(len(challans)),
                'amount_of_all_challans': '%g' % sum(float(a['challan_amount'] or 0) for a in challans),
                'complaints made by team': [{'name': k, 'value': str(v)} for k, v in sorted(per_category.items())]}

    def complaints_list(self, body):
        found = self.in_range(body)
        if found is None:
            return {'status': 'failed', 'complaint_list': []}
        category = body.get('category', '')
        return {'status': 'success', 'complaint_list': [{
            'action_taken': c['actions'][-1]['action'] if c['actions'] else '',
            'action_taken_on': c['actions'][-1]['time'] if c['actions'] else '', 'category': c['category'],
            'complaint_id': c['complaint_id'], 'constituency': c['constituency'], 'description': c['description'],
            'logged_on': c['logged_on'], 'source': 'app', 'status': c['status']}
            for c in sorted(found, key=lambda c: c['logged_on']) if category in ('', c['category'])]}

    def score(self, body, base):
        found = self.in_range(body)
        if found is None:
            return {'status': 'failed', 'message': 'Unknown official'}
        lines = [f"Score card of {body['staff_user_name']}"]
        for category in sorted({c['category'] for c in found}):
            mine = [c for c in found if c['category'] == category]
            closed = sum(1 for c in mine if c['status'] == RESOLVED)
            lines.append(f'{category}: {len(mine)} complaints, {closed} resolved, {len(mine) - closed} open')
        lines.append(f'Total: {len(found)} complaints, {sum(1 for c in found if c["status"] == RESOLVED)} resolved')
        name = f"files/score_{body['staff_user_name']}_{body.get('from_date', '')}_{body.get('to_date', '')}.pdf"
        self.files[name] = pdf(lines)
        return {'status': 'success', 'url': base + name}

    def send_score(self, body):
        email = str(body.get('email_id', '')).strip()
        if not re.fullmatch(r'[^@\s,]+@[^@\s,]+\.[A-Za-z]{2,}', email):
            return {'status': 'failed', 'message': 'Invalid e-mail address'}
        if not body.get('url'):
            return {'status': 'failed', 'message': 'No report to send'}
        self.sent_reports.append((email, body['url']))
        return {'status': 'success', 'message': f'Score card sent to {email}'}


class Handler(BaseHTTPRequestHandler):
    store = None

    def log_message(self, *args):
        pass

    def base(self):
        return f"http://{self.headers.get('Host')}/"

    def answer(self, code, body, kind='application/json'):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = self.path.split('?')[0].lstrip('/')
        with self.store.lock:
            if path == 'sameer/drop_down':
                return self.answer(200, self.store.dropdowns())
            if path == 'sameer/aqi_bulletin':
                return self.answer(200, self.store.bulletin(self.base()))
            if path in self.store.files:
                return self.answer(200, self.store.files[path], content_type(path))
        self.answer(404, {'status': 'failed', 'message': 'Not found'})

    def do_POST(self):
        path = self.path.split('?')[0].lstrip('/')
        length = int(self.headers.get('Content-Length') or 0)
        try:
            body = json.loads(self.rfile.read(length) or b'{}')
        except ValueError:
            return self.answer(400, {'status': 'failed', 'message': 'Bad JSON'})
        s, base = self.store, self.base()
        routes = {
            'aqi/latest/allstations': lambda: s.all_stations(),
            'aqi/latest/stations': lambda: s.station(body.get('site_id', '')),
            'sameer/aqi_list': lambda: s.aqi_list(),
            'sameer/aqi_calendar': lambda: s.calendar(body.get('site_id', ''), body.get('year', '')),
            'sameer/adduser': lambda: s.add_user(body),
            'sameer/edituser': lambda: s.edit_user(body),
            'campaign/CampaignLogin': lambda: s.official_login(body),
            'sameer/appReportingEmail': lambda: s.add_complaint(body, base),
            'sameer/nearComplaints': lambda: s.near(body),
            'sameer/fetchComplainList': lambda: s.user_complaints(body),
            'sameer/fetchComplainDetailList': lambda: s.complaint_detail(body, base),
            'campaign/complaint_details': lambda: s.complaint_detail(body, base, official=True),
            'sameer/addComment': lambda: s.add_comment(body),
            'sameer/get_images': lambda: s.images(body, base),
            'campaign/action_entry': lambda: s.action_entry(body),
            'campaign/daily_report': lambda: s.daily_report(body),
            'campaign/complaints_list': lambda: s.complaints_list(body),
            'campaign/getComplaintScore': lambda: s.score(body, base),
            'campaign/SendScoreReport': lambda: s.send_score(body),
        }
        if path not in routes:
            return self.answer(404, {'status': 'failed', 'message': 'Not found'})
        with s.lock:
            self.answer(200, routes[path]())


def main():
    port = int(sys.argv[sys.argv.index('--port') + 1]) if '--port' in sys.argv else 0
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json')) as f:
        Handler.store = Store(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print(f'listening on http://127.0.0.1:{server.server_address[1]}/', flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
