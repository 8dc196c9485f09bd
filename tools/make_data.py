#!/usr/bin/env python3
"""Writes the engine's binary data into src/main/assets: materials/ (appearances a001-a020, texture
records t001-t005), data/ (mesh data k200, k600-k610, mNNN; objects o600 and the MeshHolder
templates o101-o169), frameinfo/ and levels/. Plain textured quads only. Run: python3 tools/make_data.py

World: 480 units high, 640..853 wide, origin at the screen centre, y up. Textures: 1 = sprite atlas
images/t001_0.png, 2 = UI atlas images/t002_0.png (both 1024x1024, UV = px/1024, y from the top),
3 = the current picture (t003_0.png in menus, t003_<stage+1>.jpg in games, t000_0.jpg on the logo),
used whole (UV 0..1) by k200 and the menu backgrounds, 4 = font, 5 = blank.

Regions, "x y w h NAME what to paint" (one solid shape each; fills behind code-set text stay dark
enough for the font to read; a word is painted where the button has no text of its own):
[t002]
   0   0 122  83 PLAY          main menu button, word PLAY
 124   0 122  83 ACHIEVEMENTS  word ACHIEVEMENTS
 248   0 122  83 SETTINGS      word SETTINGS
 372   0 122  83 ONLINE        word ONLINE
 496   0 122  83 FULLVERSION   word FULL VERSION
 620   0  93  83 PRIZES        word PRIZES
 715   0  92  83 RECORDS       word RECORDS
 809   0  92  83 STATS         word STATS
 903   0  90  60 MOREGAMES     word MORE GAMES
   0  85  85  83 FACEBOOK      word FACEBOOK
  87  85  85  83 TWITTER       word TWITTER
 174  85  85  83 VK            word VK
 261  85  85  83 TELLFRIENDS   word TELL FRIENDS
 348  85  76  58 BACK          soft key, a left-pointing arrow (the finish screen mirrors it)
 426  85  76  58 CLOSE         soft key, word CLOSE
 504  85  76  58 OK            soft key, word OK
 582  85  76  58 INFO          soft key, word INFO
 660  85  76  58 SUBMIT        soft key, word SUBMIT
 738  85  76  58 SHOP          soft key, word SHOP
 816  85  76  58 PAUSE         soft key, word PAUSE
 903  85  90  60 MOREGAMES2    word MORE GAMES (second variant)
   0 170 166 140 ARCADESURV    mode tile, words ARCADE SURVIVAL
 168 170 166 140 ACTIONSURV    mode tile, words ACTION SURVIVAL
 336 170 260 100 LOGO          title plate, plain shape
 598 170 100 100 SUN           yellow square (it rotates)
 700 170 113 100 LEVEL         level tile (text on it)
 815 170  50  50 LOCK          padlock (locked level, unearned achievement)
 867 170  56  54 EDIT          word EDIT
 925 170  56  54 DEL           word DEL
 815 248  60  24 OPEN          green dot: level open
 877 248  60  24 STAR1         one star
 939 248  60  24 STAR2         two stars
 336 272  60  24 STAR3         three stars
 398 272  47  54 BUYCOINS      word +
 447 272  46  77 TRAY          word BUY
   0 352 119 119 LIFE          market bonus, word LIFE
 121 352 119 119 REVERSE       word REVERSE
 242 352 119 119 UP            word UP
 363 352 119 119 TRAJECTORY    word AIM
 484 352 119 119 PAUSEBONUS    word STOP
 605 352 119 119 KAMIKAZE      word KAMIKAZE
 726 352 119 119 BOMB          word BOMB
 847 352 119 119 RAINBOW       word RAINBOW
   0 599 520  90 CLOUDS        white clouds band
 522 599 500 130 TREES         green tree tops
   0 731 275  76 BUTTONLONG    long button (text on it)
 277 731 241  50 PROFSMALL     small plate (text on it)
 520 731  68  57 KEY           keyboard key (text on it)
 590 731 400  56 INPUT         input box (text on it)
Achievement icons ICON1..ICON29: 60x60 at x = 62*((n-1)%16), y = 473 + 62*((n-1)//16), number n on each.
Swatches, 32x32 at x = 34*i, y = 809, i = 0.. in this order (solid colour, stretched):
 BAR=brown DECORL=darkgreen DECORR=darkgreen ARCADE=orange ADVENTURE=green ACTION=red EASY=teal
 NORMAL=olive HARD=maroon TRACK=grey KNOB=white DOTON=white DOTOFF=grey ACHIEV=teal PANEL=navy
 MPANEL=purple PROFILE=blue PROFEMPTY=grey HUDPANEL=darkblue SCOREBAR=gold GUNPOINTS=brown
 GUNBASE=darkgrey DANGER=red CABLE=black FACE=orange MOUTH=black ALERT=red
[t001] sprite atlas (frameinfo sub-images, quads centred on the sprite's position unless told):
   0   0  36  36 BIRD0  bird colour 0 red (animations 0..8)
  40   0  36  36 BIRD1  blue (9..17)
  80   0  36  36 BIRD2  green
 120   0  36  36 BIRD3  yellow
 160   0  36  36 BIRD4  cyan
 200   0  36  36 BIRD5  pink
 240   0  36  36 BIRD6  white
 280   0  36  36 BIRD7  black (63..71)
 320   0  36  36 TAIL   chain tail, grey (72..79)
   0  40  36  36 BB80   bomb bird: dark with a red mark (animation 80)
  40  40  36  36 BB81   rainbow bird: striped (81)
  80  40  36  36 BB82   rocket bird: silver (82)
 120  40  36  36 BB83   kamikaze bird: orange with black (83)
   0  80  24  56 GUN    gun barrel, pivot 16 px above its bottom (90)
  28  80  10  10 DOT    trajectory dot, white (91)
  42  80   6  60 ARROW  aim arrow, 44..104 above the gun pivot (113)
Bonus icons B92..B105: 24x24 at x = 28*(id-92), y = 144, one colour each (92 trajectory, 93
reverse, 94 slow, 95 stop, 96 up, 97 colour delete, 98 ninja, 99 rainbow, 100 bomb, 101 fenix,
102 colour fenix, 103 kamikaze, 104 rocket, 105 brothers). Gems 106..109 and coin 110: 24x24 at
x = 28*(id-106), y = 172 (gems in four colours, the coin gold). Explosions: 111 at 0 200 64 64
(burst), 112 at 68 200 64 64 (feathers).
"""
import math, os, struct

A = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets')
R = {}
tex = 2
for l in __doc__.splitlines():
	f = l.split()
	if f and f[0] in ('[t001]', '[t002]'):
		tex = int(f[0][4])
	elif len(f) > 4 and all(x.isdigit() for x in f[:4]):
		R[f[4]] = (tex, *map(int, f[:4]))
for i, n in enumerate(('BAR DECORL DECORR ARCADE ADVENTURE ACTION EASY NORMAL HARD TRACK KNOB DOTON DOTOFF '
		'ACHIEV PANEL MPANEL PROFILE PROFEMPTY HUDPANEL SCOREBAR GUNPOINTS GUNBASE DANGER CABLE FACE MOUTH ALERT').split()):
	R[n] = (2, 34 * i, 809, 32, 32)
for n in range(1, 30):
	R['ICON%d' % n] = (2, 62 * ((n - 1) % 16), 473 + 62 * ((n - 1) // 16), 60, 60)
for i in range(14):
	R['B%d' % (92 + i)] = (1, 28 * i, 144, 24, 24)
for i in range(5):
	R['G%d' % (106 + i)] = (1, 28 * i, 172, 24, 24)
R['G111'] = (1, 0, 200, 64, 64)
R['G112'] = (1, 68, 200, 64, 64)

I = lambda *v: struct.pack('>%di' % len(v), *v)
F = lambda *v: struct.pack('>%df' % len(v), *v)
C = lambda s: s.encode('utf-16-be')

def put(name, b):
	p = os.path.join(A, name)
	os.makedirs(os.path.dirname(p), exist_ok=True)
	open(p, 'wb').write(b)

# Appearances: index, 1 texture (id, name, GL_MODULATE), culling, depth test, vertex colour
# (a007 only: its sprites set their colours, a006's never do), 4 material colours, shininess, blending, GL_SRC_ALPHA / GL_ONE_MINUS_SRC_ALPHA, colour, lighting.
TEXOF = {1: 1, 2: 2, 3: 3, 4: 4, 5: 5, 6: 1, 7: 1, 12: 3, 16: 4}
for a in range(1, 21):
	t = TEXOF.get(a, 2)
	put('materials/a%03d' % a, I(a, 1, t) + C('t%03d' % t) + I(8448) + bytes([0, 0, a == 7])
		+ F(*[1] * 16, 0) + b'\1' + I(770, 771) + F(*((1, .9, .3, 1) if a == 8 else (1, 1, 1, 1))) + b'\0')
for t in range(1, 6):  # texture records: index, name, format, GL_LINEAR x2, GL_CLAMP_TO_EDGE x2
	put('materials/t%03d' % t, I(t) + C('t%03d' % t) + I(0, 9729, 9729, 33071, 33071))

MD = {}  # (rect, region) -> (id, name)

def mesh(rect, reg, mid=None, name=None):
	"""Mesh data: a quad of 2 triangles, normals +z, texcoord set 0."""
	k = (rect, reg)
	if k not in MD:
		mid = mid or 300 + len(MD)
		MD[k] = (mid, name or 'm%03d' % mid)
		x0, y0, x1, y1 = rect
		if reg == 'FULL':
			u0, v0, u1, v1 = 0, 0, 1, 1
		else:
			_, x, y, w, h = R[reg]
			u0, v0, u1, v1 = (x + .5) / 1024, (y + .5) / 1024, (x + w - .5) / 1024, (y + h - .5) / 1024
		P = ((x0, y0, u0, v1), (x1, y0, u1, v1), (x1, y1, u1, v0), (x0, y0, u0, v1), (x1, y1, u1, v0), (x0, y1, u0, v0))
		put('data/' + MD[k][1], I(4, 18, 6, 19, 6, 20, 1, 22, 1) + F(*[c for p in P for c in (p[0], p[1], 0)])
			+ F(*[0, 0, 1] * 6) + I(MD[k][0], 6) + F(*[c for p in P for c in p[2:]]))
	return MD[k]

mesh((-420, -240, 420, 240), 'FULL', 200, 'k200')
for i, n in enumerate((1, 3, 5, 7)):
	mesh((-29 * n, 0, 29 * n, 44), 'GUNPOINTS', 21 + i, 'k60%d' % (2 * i))
mesh((-26, 0, 26, 40), 'GUNBASE', 608, 'k608')
mesh((-420, 84, 420, 88), 'DANGER', 610, 'k610')

def M(uid, rect, reg, layer, app=None, t=(0, 0)):
	return ('m', uid, rect, reg, layer, app or (6 if R[reg][0] == 1 else 2), t)

def Rc(uid, rect):
	return ('r', uid, rect)

def T(uid, x, y, w, h, z=62):
	return ('t', uid, x, y, w, h, z)

def obj(name, items):
	"""Object file. The header always lists all five section types (count 0 where empty), so
	ObjectImporter's static counts are set afresh by every file."""
	k = lambda c: [i for i in items if i[0] == c]
	b = I(5, 7, len(k('m')), 20, 0, 23, 0, 35, len(k('r')), 36, len(k('t')))
	for _, uid, rect, reg, layer, app, t in k('m'):
		mid, mn = mesh(rect, reg)
		b += I(uid, mid) + C(mn) + F(t[0], t[1], 0, 0, 0, 0, 1, 1, 1, 1) + I(app) + C('a%03d' % app) + I(layer)
	for _, uid, (x0, y0, x1, y1) in k('r'):
		b += I(uid) + F(x0, y1, x1, y1, x0, y0, x1, y0)
	for _, uid, x, y, w, h, z in k('t'):
		b += I(uid) + F(w, h) + I(5) + F(x, y, z, 0, 0, 0, 1, 1, 1, 1) + I(-1)
	put('data/' + name, b)

def tl(w, h):
	return (0, -h, w, 0)

def btn(reg, r, text=None, layer=45):
	return [M(1, r, reg, layer), Rc(2000, r)] + ([T(3000, (r[0] + r[2]) / 2, (r[1] + r[3]) / 2, *text)] if text else [])

SOFT = (0, -40, 76, 18)
BG = (-550, -240, 550, 240)
def bonus(reg):
	return [M(2000, tl(119, 119), reg, 45, 8), M(1000, tl(119, 119), reg, 45), Rc(3000, tl(119, 119)), T(4000, 59.5, -104, 110, 26)]

def hudtop(*texts):
	return [M(1, (-150, -44, 150, 0), 'HUDPANEL', 35), M(1000, (0, -4, 280, 4), 'SCOREBAR', 36, 2, (-140, -8))] + [T(*t, 24, 37) for t in texts]

# MeshHolder templates, in the order of their ids o101.. (MeshHolder.loadMenuMeshes uses the same ids).
TPL = [
	('menuBG', [M(0, BG, 'FULL', -50, 12)]),
	('menuMainBG', [M(0, BG, 'FULL', -50, 12)]),
	('barBottom', [M(0, (0, -31, 840, 0), 'BAR', -30)]),
	('barBottomDecorLeft', [M(0, (-8, -28, 84, 28), 'DECORL', -29)]),
	('barBottomDecorRight', [M(0, (0, -20, 34, 0), 'DECORR', -29)]),
	('clouds', [M(0, (0, -130, 520, -40), 'CLOUDS', -45)]),
	('trees', [M(0, (-262, 200, 238, 330), 'TREES', -40)]),
	('cablesBelch', [M(0, (-1100, 348, 0, 354), 'CABLE', -35)]),
	('sun', [M(0, (-50, -50, 50, 50), 'SUN', -44)]),
	('logo', [M(0, (-130, -50, 130, 50), 'LOGO', -5)]),
	('birdOnCable', [M(1, (542, 34, 578, 70), 'BIRD0', -34), Rc(2000, (510, 22, 610, 82))]),
	('buttonGames', btn('PLAY', tl(122, 83))),
	('buttonAchivments', btn('ACHIEVEMENTS', tl(122, 83))),
	('buttonSettings', btn('SETTINGS', tl(122, 83))),
	('buttonOnlines', btn('ONLINE', tl(122, 83))),
	('buttonPrizes', btn('PRIZES', tl(93, 83))),
	('buttonRecords', btn('RECORDS', tl(92, 83))),
	('buttonStatistics', btn('STATS', tl(92, 83))),
	('buttonFacebook', btn('FACEBOOK', tl(85, 83))),
	('buttonTwitter', btn('TWITTER', tl(85, 83))),
	('buttonVkontakte', btn('VK', tl(85, 83))),
	('buttonTellFriends', btn('TELLFRIENDS', tl(85, 83))),
	('buttonMoreGames', btn('MOREGAMES', (-45, -30, 45, 30))),
	('buttonMoreGames1', btn('MOREGAMES2', (-45, -30, 45, 30))),
	('buttonEcapDemo', btn('FULLVERSION', tl(122, 83))),
	('buttonLong', btn('BUTTONLONG', tl(275, 76), (255, 30))),
	('buttonBack', btn('BACK', SOFT)),
	('buttonClose', btn('CLOSE', SOFT)),
	('buttonOK', btn('OK', SOFT)),
	('buttonInfo', btn('INFO', SOFT)),
	('buttonSubmit', btn('SUBMIT', SOFT)),
	('buttonSlideSens', [M(1, (0, -50, 300, -38), 'TRACK', 45), M(2000, (-10, -60, 10, -28), 'KNOB', 46), T(13000, 150, -12, 300, 24)]
		+ [Rc(3000 + 1000 * i, (30 * i, -66, 30 * i + 30, -22)) for i in range(10)]),
	('buttonScroll', [M(1000, (0, -13, 26, 13), 'DOTON', 46), M(2000, (0, -13, 26, 13), 'DOTOFF', 46)]),
	('buttonLevel', [M(1, tl(113, 100), 'LEVEL', 45)] + [M(1000 * (i + 1), (26.5, -92, 86.5, -68), r, 46) for i, r in enumerate(('OPEN', 'STAR1', 'STAR2', 'STAR3'))]
		+ [M(5000, (31.5, -95, 81.5, -45), 'LOCK', 46), Rc(6000, tl(113, 100)), T(7000, 56.5, -30, 105, 30)]),
	('buttonKeybord0', btn('KEY', (0, -28.5, 68, 28.5), (60, 30))),
	('inputField', [M(1, (-200, -28, 200, 28), 'INPUT', 45), M(1, (146, -25, 196, 25), 'DEL', 46), Rc(2000, (-200, -28, 200, 28)), T(3000, -20, 0, 320, 30)]),
	('buttonProfile', [M(1, (0, -54, 232, 0), 'PROFILE', 45), M(1, (236, -54, 292, 0), 'EDIT', 45), M(1, (296, -54, 352, 0), 'DEL', 45),
		Rc(2000, (0, -54, 232, 0)), Rc(3000, (296, -54, 352, 0)), Rc(4000, (236, -54, 292, 0)), T(5000, 116, -27, 220, 30)]),
	('buttonProfileEmpty', [M(1, tl(352, 54), 'PROFEMPTY', 45), Rc(2000, tl(352, 54)), T(3000, 176, -27, 330, 30)]),
	('buttonProfSmall', [M(1, tl(241, 50), 'PROFSMALL', 45), T(3000, 120.5, -25, 230, 30)]),
	('buttonArcade', btn('ARCADE', tl(166, 140), (156, 30))),
	('buttonAdventure', btn('ADVENTURE', tl(166, 140), (156, 30))),
	('buttonAction', btn('ACTION', tl(166, 140), (156, 30))),
	('buttonArcadeSurvival', btn('ARCADESURV', tl(166, 140))),
	('buttonActionSurvival', btn('ACTIONSURV', tl(166, 140))),
	('buttonDifficultyEasy', btn('EASY', tl(166, 140), (156, 30))),
	('buttonDifficultyNormal', btn('NORMAL', tl(166, 140), (156, 30))),
	('buttonDifficultyHard', btn('HARD', tl(166, 140), (156, 30))),
	('buttonAchivment', [M(1, (-260, -65, 250, 45), 'ACHIEV', 45), M(1000, (-220, -17, -160, 43), 'LOCK', 46), T(3000, 30, -10, 420, 100)]),
	('iconAchivments', [M(1000 * n, (-30, -30, 30, 30), 'ICON%d' % n, 60) for n in range(1, 30)]),
	('dialogTextField', [M(1, (-290, -160, 290, 180), 'PANEL', 44), T(2000, 0, 10, 540, 300)]),
	('infoTextField', [M(1, (-269, -156, 269, 200), 'PANEL', 44), T(2000, 0, 178, 500, 30), T(3000, 0, -5, 500, 290)]),
	('finishTextField', [M(1, (-280, -150, 280, 180), 'PANEL', 44), T(2000, 0, 150, 520, 30), T(4000, 0, 10, 520, 200), T(3000, 0, -125, 520, 30)]),
	('marketPanel', [M(1, tl(354, 54), 'MPANEL', 45), Rc(2000, tl(354, 54)), T(3000, 160, -27, 300, 50)]),
	('marketButtonBuyCoins', btn('BUYCOINS', tl(47, 54), None, 46)),
	('marketButtonTray', btn('TRAY', tl(46, 77), None, 46)),
	('marketBonuseLife', bonus('LIFE')),
	('marketBonuseReverse', bonus('REVERSE')),
	('marketBonuseUp', bonus('UP')),
	('marketBonuseTraektory', bonus('TRAJECTORY')),
	('marketBonusePause', bonus('PAUSEBONUS')),
	('marketBonuseKamikadze', bonus('KAMIKAZE')),
	('marketBonuseBomb', bonus('BOMB')),
	('marketBonuseRainbow', bonus('RAINBOW')),
	('hudPanelTop', hudtop((3000, 0, -27, 120))),
	('hudPanelTopSurvive', hudtop((3000, -75, -27, 120), (4000, 75, -27, 120))),
	('hudPanelTopLeft', [M(1, tl(150, 44), 'HUDPANEL', 35), T(2000, 75, -22, 140, 30, 37)]),
	('hudPanelTopRight', [M(1, (-150, -44, 0, 0), 'HUDPANEL', 35), M(1, (-140, -34, -116, -10), 'G110', 36, 7), T(2000, -65, -22, 100, 30, 37)]),
	('hudSoftKeyLeft', btn('SHOP', SOFT)),
	('hudSoftKeyRight', btn('PAUSE', SOFT)),
]
for i, (f, items) in enumerate(TPL):
	obj('o%d' % (101 + i), items)

# o600: the chain game's face at each path end: 2000..7000 mouth opening 0..5, 8000 alarm.
obj('o600', [M(1, (-32, -32, 32, 32), 'FACE', 25)] + [M(1000 * (t + 2), (-14, -14 - 2.5 * t, 14, -10 + 2.5 * t), 'MOUTH', 26) for t in range(6)]
	+ [M(8000, (-8, 36, 8, 60), 'ALERT', 27)])

# frameinfo: one frame per sub-image, centred except the gun (pivot 16 above its bottom) and the
# arrow (44..104 above the pivot). Animations 0..113: bird types 0..8 x 9 animations (80 is the
# bomb bird), 80..83 bonus birds, 84..89 unused (bird 0), 90 gun, 91 dot, 92..105 bonus icons,
# 106..110 gems and coin, 111/112 explosions, 113 arrow.
S = ['BIRD%d' % c for c in range(8)] + ['TAIL', 'BB80', 'BB81', 'BB82', 'BB83', 'GUN', 'DOT', 'ARROW'] \
	+ ['B%d' % i for i in range(92, 106)] + ['G%d' % i for i in range(106, 113)]
put('frameinfo/subimages.bin', I(len(S), *[v for n in S for v in R[n][1:]]))
put('frameinfo/frames.bin', I(len(S), *[v for i, n in enumerate(S) for v in (i, R[n][3] // 2,
	{'GUN': 40, 'ARROW': 104}.get(n, R[n][4] // 2))]))
FR = lambda n: S.index(n)
AN = [FR('BIRD%d' % (a // 9) if a < 72 else 'TAIL') for a in range(80)] + [FR('BB8%d' % i) for i in range(4)] + [0] * 6 \
	+ [FR('GUN'), FR('DOT')] + [FR('B%d' % i) for i in range(92, 106)] + [FR('G%d' % i) for i in range(106, 113)] + [FR('ARROW')]
put('frameinfo/anims.bin', I(len(AN), *[v for f in AN for v in (1, 0, f)]))

# levels.bin: header byte, then 150 records of 30 bytes (0-49 Adventure, 50-99 Arcade, 100-149
# Action). Chain game: colours, gun points, birds in chain, speed*5, target/100, bonus %, 14 bonus
# weights (8..21). Bubble game: colours, gun points, rows filled %, speed*100, target/100, bonus %,
# 14 weights.
ZW = (10, 8, 8, 6, 6, 5, 6, 6, 4, 4, 5, 4, 0, 0)
BW = (10, 0, 8, 6, 6, 0, 6, 6, 0, 0, 5, 0, 5, 5)
L = b'\x96'
for r in range(150):
	s, l = r % 50 // 10, r % 10
	if r < 50:
		v = (min(3 + s + (l > 4), 6), (1, 1, 3, 3, 5, 3, 5, 5, 7, 7)[l], 15 + 2 * s + l // 3, 5 + s + l // 5, 20 + 5 * s + l, 12 + s) + ZW
	elif r < 100:
		v = (3 + s // 2 + (l > 4), (1, 1, 3, 3, 3, 5, 5, 7, 7, 9)[l], 30 + 3 * s + l, 6 + s + l // 3, 20 + 6 * s + 2 * l, 15) + BW
	else:
		v = (min(3 + s + (l > 4), 6), (1, 3, 3, 5, 5, 5, 7, 7, 7, 7)[l], 10 + s + l // 3, 7 + s + l // 4, 30 + 6 * s + l, 15) + ZW
	L += bytes(v) + bytes(10)
put('levels/levels.bin', L)

# levels/path<stage><level>.bin (little-endian): u8 n, n x (f32 x, f32 y, u8 type), u8 coins x
# (x, y), u8 dampers x (x, y, angle). Each trajectory starts at a screen edge (the loader puts the
# entry point off screen on that side), has one accel point (3), one next-chain point (4), ends in
# type 1. The loader adds 18.27 to path y, so file y stays within -120..172.
def serp(rows, x, xend):
	"""Rows from the edge x alternately across, joined by half circles, the last row ending at xend."""
	p = []
	for i, y in enumerate(rows):
		a, b = (x, -x) if i % 2 == 0 else (-x, x)
		if i == len(rows) - 1:
			b = xend
		n = max(2, int(abs(b - a) / 28))
		p += [(a + (b - a) * k / n, y) for k in range(n + (i == len(rows) - 1))]
		if i < len(rows) - 1:
			r, sgn = (y - rows[i + 1]) / 2, 1 if b > 0 else -1
			p += [(b + sgn * r * math.sin(math.pi * k / 6), y - r + r * math.cos(math.pi * k / 6)) for k in range(6)]
	return p

def spiral(turns, m):
	n = int(turns * 40)
	return [(m * (290 - 105 * f) * math.cos(6.2832 * f), 30 + (140 - 52 * f) * math.sin(6.2832 * f))
		for f in (turns * k / n for k in range(n + 1))]

def traj(p):
	t = [0] * len(p)
	t[len(p) * 15 // 100], t[len(p) * 45 // 100], t[-1] = 3, 4, 1
	return b''.join(struct.pack('<ffB', x, y, k) for (x, y), k in zip(p, t))

for s in range(5):
	for l in range(10):
		m = 1 if l % 2 else -1
		kind = l % 3 if s else l % 2
		if kind == 0:
			ps = [serp((165, 95, 25, -45, -115)[:3 + (s > 1) + (s > 3)], 275 * m, 0)]
		elif kind == 1:
			ps = [spiral(1.5 + .25 * (s % 3), m)]
		else:
			ps = [serp((170, 110), 275 * m, -120 * m), serp((-40, -100), -275 * m, 120 * m)]
		b = bytes([sum(map(len, ps))]) + b''.join(map(traj, ps))
		b += bytes([3]) + struct.pack('<6f', -230, -125, 230, -125, 0, 60)
		b += bytes([2 if l == 9 else 0]) + (struct.pack('<6f', -300, -60, 60, 300, -60, -60) if l == 9 else b'')
		put('levels/path%d%d.bin' % (s, l), b)
